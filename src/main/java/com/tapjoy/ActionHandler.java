package com.tapjoy;

/**
 * Has no members; it only occupies its name in this package.
 */
final class ActionHandler {
}
