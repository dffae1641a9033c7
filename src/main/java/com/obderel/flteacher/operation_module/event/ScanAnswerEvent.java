/*
 * Empty class declaring no members; an instance holds no data.
 */
package com.obderel.flteacher.operation_module.event;

public class ScanAnswerEvent {
}
