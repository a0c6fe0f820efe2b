/*
 * Stand-in for the TalkingData account types (TDAccount), written for this project: only the account
 * type the app reports with TCAgent.onLogin/onRegister.
 */
package com.tendcloud.tenddata;

public class TDAccount {

    public enum AccountType {
        REGISTERED
    }
}
