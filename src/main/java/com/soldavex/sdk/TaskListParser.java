/*
 * Declares no members; HotServerAdEntity uses it as the type of checkOffer.
 */
package com.soldavex.sdk;

class TaskListParser {
}
