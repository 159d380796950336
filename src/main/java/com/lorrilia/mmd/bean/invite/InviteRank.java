package com.lorrilia.mmd.bean.invite;

/**
 * One row of the invite ranking. The list pads itself with blank rows, made by
 * {@code new InviteRank("", 0)}; such a row reports isEmpty().
 */
public final class InviteRank {

    private String nickname;

    /**
     * Number of friends invited.
     */
    private int score;

    public InviteRank() {
    }

    public InviteRank(String nickname, int score) {
        this.nickname = nickname;
        this.score = score;
    }

    public String getNickname() {
        return nickname;
    }

    public int getScore() {
        return score;
    }

    /**
     * True for a row with neither a nickname nor a score.
     */
    public boolean isEmpty() {
        return (nickname == null || nickname.isEmpty()) && score == 0;
    }
}
