/*
 * Stand-in for the JPush Android client's JPushMessage, written for this project: the result of an
 * alias operation as JPushMessageReceiver.onAliasOperatorResult receives it. The stand-in's alias
 * operations always succeed (error code 0).
 */
package cn.jpush.android.api;

public class JPushMessage {

    private final String alias;
    private final int sequence;
    private final int errorCode;

    public JPushMessage(String alias, int sequence, int errorCode) {
        this.alias = alias;
        this.sequence = sequence;
        this.errorCode = errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
