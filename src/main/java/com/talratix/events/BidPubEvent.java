/*
 * Carries no fields, so receivers can only tell it apart by its type.
 */
package com.talratix.events;

public class BidPubEvent {
}
