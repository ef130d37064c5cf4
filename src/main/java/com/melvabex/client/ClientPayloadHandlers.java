/*
 * Each method hands one received payload's fields straight to a static client store: balance to
 * ClientBalanceData, pouch drinking to PouchRadial, research records to ClientResearchData and
 * frozen state by entity id to FrozenView.
 */
package com.melvabex.client;

import com.melvabex.network.FrozenPayload;
import com.melvabex.network.PouchDrinkPayload;
import com.melvabex.network.SyncBalancePayload;
import com.melvabex.network.SyncResearchPayload;

/**
 * 客户端收包的处理程序，把服务器发来的数据交给各个客户端状态。
 */
public final class ClientPayloadHandlers {

    private ClientPayloadHandlers() {}

    public static void handleBalanceSync(SyncBalancePayload payload) {
        ClientBalanceData.set(payload.balance());
    }

    public static void handlePouchDrink(PouchDrinkPayload payload) {
        PouchRadial.drinking(payload.bottle(), payload.ticks());
    }

    public static void handleResearchSync(SyncResearchPayload payload) {
        ClientResearchData.set(payload.entries());
    }

    public static void handleFrozen(FrozenPayload payload) {
        FrozenView.set(payload.entityId(), payload.ticks());
    }
}
