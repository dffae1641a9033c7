/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.obderel.flteacher.operation_module.event;

public class NotifyFinishScorePreviewEvent {
}
