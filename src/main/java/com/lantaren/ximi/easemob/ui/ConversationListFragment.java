/*
 * Shows chat conversations as text rows in a ListView built in code; refresh can be called again
 * to rebuild them.
 */
package com.lantaren.ximi.easemob.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 会话列表: 每个会话一行, 显示对方和未读数
 */
public class ConversationListFragment extends Fragment {
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        refresh();
        return listView;
    }

    /**
     * 重新读取会话
     */
    public void refresh() {
        // Before onCreateView runs there is no adapter, so an early refresh is ignored instead of
        // failing.
        if (adapter == null) {
            return;
        }
        List<String> rows = new ArrayList<>();
        for (Map.Entry<String, EMConversation> entry : EMChatManager.getInstance().getAllConversations().entrySet()) {
            int unread = entry.getValue().getUnreadMsgCount();
            // Example: key u42 with 3 unread messages gives "u42 (3)"; with none it gives just
            // "u42".
            rows.add(unread > 0 ? entry.getKey() + " (" + unread + ")" : entry.getKey());
        }
        // clear and addAll each notify the list by default, so the view redraws without a separate
        // call.
        adapter.clear();
        adapter.addAll(rows);
    }
}
