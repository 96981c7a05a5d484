/*
 * Event with one boolean fixed at construction and read back through getMsg.
 */
package com.example.administrator.tiaojiezaixian.tools;

public class RefreshEvent {
        private boolean isRefresh;
        public RefreshEvent(boolean msg) {
            isRefresh = msg;
        }
        public boolean getMsg() {
            return isRefresh;
        }
}
