/*
 * Class with no fields or methods; instances carry no state.
 */
package com.obderel.flteacher.operation_module.event;

public class ScoredEvent {
}
