/*
 * Empty class without members, so an instance holds no data.
 */
package com.obderel.flteacher.operation_module.event;

public class ScoredOneEvent {
}
