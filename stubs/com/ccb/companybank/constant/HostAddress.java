// Stand-in for the CCB company-bank SDK's com.ccb.companybank.constant.HostAddress: the address the bank
// screen opens.
package com.ccb.companybank.constant;

public class HostAddress {
    public static String postUrl;
}
