/*
 * Part of the stand-in for the app's backend server (see BackendStandIn): the records it keeps in
 * memory. Fields are public so that tests can read what the calls stored; field names follow the
 * server's JSON names where there is one.
 */
package com.lantaren.ximi.standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class StandInData {
    private StandInData() {
    }

    /** A registered user. password is kept as sent (the app sends an md5 hex). */
    public static class User {
        public int user_id;
        public String mobile, password, create_time;
        public String real_name = "", user_head = "", user_academy = "", user_profess = "",
                user_sign = "", photo_list = "", school_name = "", clientid = "";
        public int sex, school_id, emotion_type, is_complete, is_push = 1, follow_num, follwer_num;
        /** The current session; one per user, a new login replaces it. */
        public String sessionid, timestamp;
        public long sessionIssuedAt;
    }

    /** One member of an activity and the time it joined (the host joins at creation). */
    public static class Member {
        public int user_id;
        public String create_time;

        Member(int userId, String time) {
            user_id = userId;
            create_time = time;
        }
    }

    public static class Activity {
        public int activity_id, user_id, ac_cate, max_num, is_joinverify, is_recommend, heart_num;
        public String ac_title, address, ac_info, ac_cate_name, start_time, create_time, pic_list;
        /** Members in join order, the host first. */
        public List<Member> members = new ArrayList<Member>();
        /** Ids of the users who praise it; heart_num is its size. */
        public Set<Integer> praisedBy = new LinkedHashSet<Integer>();

        public boolean isMember(int userId) {
            for (Member m : members) {
                if (m.user_id == userId) return true;
            }
            return false;
        }
    }

    /** from_user_id follows to_user_id since create_time. */
    public static class Follow {
        public int from_user_id, to_user_id;
        public String create_time;
    }

    /** A join request on an activity with review; status 0 waiting, 1 approved, 2 refused. */
    public static class JoinRequest {
        public int verify_id, activity_id, join_user_id, to_user_id, status;
        public String create_time;
    }

    public static class Notice {
        public long id;
        public int user_id;
        public String content, create_time;
    }

    public static class Report {
        public int user_id, to_user_id;
        public String reason, create_time;
    }

    public static class Suggestion {
        public int user_id;
        public String content, create_time;
    }

    /** The last SMS code sent to a mobile; type 0 register, 1 reset. */
    public static class SmsCode {
        public String mobile, code;
        public int type;
        public long sentAt;
    }
}
