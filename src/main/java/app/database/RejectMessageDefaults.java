/*
 * Holds two lists of default reject message strings; RejectCallMessageDbHelper seeds from
 * rejectMessageListDream.
 */
package app.database;

public interface RejectMessageDefaults {
    public static final String[] rejectMessageList = {"callsettings_rejectmessage_list3", "callsettings_rejectmessage_list4", "callsettings_rejectmessage_list5", "callsettings_rejectmessage_list2", "callsettings_rejectmessage_list1"};
    public static final String[] rejectMessageListDream = {"callsettings_rejectmessage_list1_dream", "callsettings_rejectmessage_list2_dream", "callsettings_rejectmessage_list3_dream"};
}
