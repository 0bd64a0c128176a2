/*
 * Holds channel data parsed from the package's channel JSON as five plain string fields filled
 * through setters. Each getter returns the stored value only when TextHelper.isNotEmpty accepts it
 * and "" otherwise, so callers get "" rather than null for unset fields.
 */
package com.xt3011.h5gamedemo.channel;

import com.xt3011.h5gamedemo.util.TextHelper;

/**
 * 渠道包信息
 */
public class Channel {
    /**
     * 游戏id
     */
    private String gameId;
    /**
     * 游戏名
     */
    private String gameName;
    /**
     * 渠道id
     */
    private String promoteId;
    /**
     * 渠道账号
     */
    private String promoteAccount;
    /**
     * 游戏版本号
     */
    private String version;

    public String getGameId() {
        return TextHelper.isNotEmpty(gameId) ? gameId : "";
    }

    /**
     * Setters store values unchanged; the empty-string substitution happens only on read.
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return TextHelper.isNotEmpty(gameName) ? gameName : "";
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPromoteId() {
        return TextHelper.isNotEmpty(promoteId) ? promoteId : "";
    }

    public void setPromoteId(String promoteId) {
        this.promoteId = promoteId;
    }

    public String getPromoteAccount() {
        return TextHelper.isNotEmpty(promoteAccount) ? promoteAccount : "";
    }

    public void setPromoteAccount(String promoteAccount) {
        this.promoteAccount = promoteAccount;
    }

    public String getVersion() {
        return TextHelper.isNotEmpty(version) ? version : "";
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Reads the fields directly, not through the getters, so an unset field prints as null
        // here; fromJson logs each parsed Channel through this.
        return "{" +
                "gameId='" + gameId + '\'' +
                ", gameName='" + gameName + '\'' +
                ", promoteId='" + promoteId + '\'' +
                ", promoteAccount='" + promoteAccount + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
