/*
 * An AlertDialog subclass with a protected constructor. Its onCreate only calls the superclass, so
 * it shows as a plain AlertDialog.
 */
package com.talrerix.dms.view;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

public class DownVideoDialog extends AlertDialog {

    protected DownVideoDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
