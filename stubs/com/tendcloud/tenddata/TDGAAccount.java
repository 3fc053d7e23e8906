// Stand-in for the TalkingData Game Analytics SDK's TDGAAccount (com.tendcloud.tenddata): each
// call is recorded in TalkingDataGA.events.
package com.tendcloud.tenddata;

/**
 * Calls only record text in TalkingDataGA.events; nothing is sent to TalkingData.
 */
public class TDGAAccount {

    /**
     * Only REGISTERED exists; the SDK has more account types.
     */
    public enum AccountType {
        REGISTERED
    }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        TalkingDataGA.record("TDGAAccount.setAccount(" + accountId + ")");
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        TalkingDataGA.record("TDGAAccount.setAccountType(" + accountId + ", " + type + ")");
    }

    public void setAccountName(String accountName) {
        TalkingDataGA.record("TDGAAccount.setAccountName(" + accountId + ", " + accountName + ")");
    }

    public void setLevel(int level) {
        TalkingDataGA.record("TDGAAccount.setLevel(" + accountId + ", " + level + ")");
    }

    public void setGameServer(String gameServer) {
        TalkingDataGA.record("TDGAAccount.setGameServer(" + accountId + ", " + gameServer + ")");
    }
}
