/*
 * Declares an empty class that holds no fields or methods of its own.
 */
package com.galdenor.zydoctor.message;

public class MineFragment_RefreshMessage {
}
