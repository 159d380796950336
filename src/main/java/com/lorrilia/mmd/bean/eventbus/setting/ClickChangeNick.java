/*
 * Empty event class with no fields, so only its type carries meaning.
 */
package com.lorrilia.mmd.bean.eventbus.setting;

public final class ClickChangeNick {

}
