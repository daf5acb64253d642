// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the signed-in account stub.signin names (see
// Platform), gender unknown (""), or no account data.
package cn.sharesdk.framework;

public class PlatformDb {
    private final String[] account;

    PlatformDb(String[] account) {
        this.account = account;
    }

    public String getToken() {
        return account == null ? null : "token-" + account[0];
    }

    public String getUserId() {
        return account == null ? null : account[0];
    }

    public String getUserName() {
        return account == null ? null : account[1];
    }

    public String getUserIcon() {
        return account == null ? null : account[2];
    }

    public String getUserGender() {
        return account == null ? null : "";
    }
}
