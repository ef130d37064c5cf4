/*
 * Keeps the last nature balance received from the server in one static field; the payload handler
 * writes it, and get() and mood() read it, mood() converting through BalanceManager.
 */
package com.melvabex.client;

import com.melvabex.balance.BalanceManager;

/** 服务器同步来的自然平衡值在客户端的副本。 */
public final class ClientBalanceData {

    /** 同步到达之前的默认值。 */
    private static int balance = 100;

    private ClientBalanceData() {}

    /** Called from {@link ClientPayloadHandlers}. */
    public static void set(int value) { balance = value; }

    public static int get() { return balance; }

    /** 由平衡值换算出的情绪等级。 */
    public static int mood() { return BalanceManager.mood(balance); }
}
