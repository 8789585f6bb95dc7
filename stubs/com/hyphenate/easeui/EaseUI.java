/*
 * Small replacement for EaseUI 3.x (Hyphenate's chat UI kit, not served): only the parts the chat
 * module uses. Here: the new-message notifier's unread number.
 */
package com.hyphenate.easeui;

public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();
    private final EaseNotifier notifier = new EaseNotifier();

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    /** The number of unread chat messages the new-message notification tells of. */
    public static class EaseNotifier {
        private int notificationNum;

        public void setNotificationNum(int num) {
            notificationNum = num;
        }

        public void reset() {
            notificationNum = 0;
        }
    }
}
