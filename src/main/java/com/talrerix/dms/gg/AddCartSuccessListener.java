/*
 * Callback interface whose single no-argument method reports a successful add.
 */
package com.talrerix.dms.gg;

public interface AddCartSuccessListener {
    void onAddSuccess();
}
