/*
 * Declares no methods; it only types the listener argument of tgpla_qq_members.
 */
package com.lanvadex.msdk.api.listener;

public interface TgQQvipListener {
}
