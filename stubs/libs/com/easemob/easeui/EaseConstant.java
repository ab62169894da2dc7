// Stand-in for the chat UI kit's constants holder (com.easemob.easeui.EaseConstant). The app only
// extends it (easemob/Constant) and reads no constant of its own from it, so it is empty.
package com.easemob.easeui;

public class EaseConstant {
}
