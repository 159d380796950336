/*
 * Gson model of a JSON object whose "switch" member holds two integer flags, invite and play, each
 * with its own message string. The inner class exposes the raw integers through getters and
 * setters, and also turns each one into a boolean.
 */
package com.lorrilia.mmd.bean.home;

import com.google.gson.annotations.SerializedName;

public final class ActiveSwitch {

    /**
     * The JSON key is switch, which is a Java keyword and cannot be a field name, so the
     * annotation maps it onto this field.
     */
    @SerializedName("switch")
    private Inner activeSwitch;

    public Inner getActiveSwitch() {
        return activeSwitch;
    }

    public void setActiveSwitch(Inner activeSwitch) {
        this.activeSwitch = activeSwitch;
    }

    public class Inner {

        @SerializedName("invite_msg")
        private String inviteMsg;

        @SerializedName("play_msg")
        private String playMsg;

        /**
         * Raw flags as received. Only the value 1 reads as on in isInvite and isPlay, so 0, 2 or a
         * missing key (left at 0) all read as off.
         */
        private int invite;
        private int play;

        public String getInviteMsg() {
            return inviteMsg;
        }

        public void setInviteMsg(String inviteMsg) {
            this.inviteMsg = inviteMsg;
        }

        public String getPlayMsg() {
            return playMsg;
        }

        public void setPlayMsg(String playMsg) {
            this.playMsg = playMsg;
        }

        public boolean isInvite() {
            return invite == 1;
        }

        public boolean isPlay() {
            return play == 1;
        }

        public int getInvite() {
            return invite;
        }

        public void setInvite(int invite) {
            this.invite = invite;
        }

        public int getPlay() {
            return play;
        }

        public void setPlay(int play) {
            this.play = play;
        }
    }


}
