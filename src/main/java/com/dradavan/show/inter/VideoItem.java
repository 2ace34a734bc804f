/*
 * Declares no methods, so implementing it demands nothing of a class.
 */
package com.dradavan.show.inter;

public interface VideoItem {
}
