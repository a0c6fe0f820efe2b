/*
 * Generic callback returning a value of type N when item t is clicked or un-clicked.
 */
package com.elnora.listener;

import android.view.View;

public interface SelectDialogItemClick<T, N> {
    N click(View view,T t);
    N unClick(View view,T t);
}
