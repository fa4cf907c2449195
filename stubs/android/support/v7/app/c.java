/*
 * Stand-in for the support library's alert dialog under its shrunk name: c.a_2 is the builder,
 * handing on to android.app.AlertDialog.Builder.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c {
    public static class a_2 {
        private final AlertDialog.Builder builder;

        public a_2(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /** The dialog's message. */
        public a_2 b(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /** The positive button. */
        public a_2 a(DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(android.R.string.ok, listener);
            return this;
        }

        /** The negative button. */
        public a_2 b(DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(android.R.string.cancel, listener);
            return this;
        }

        /** Creates the dialog. */
        public AlertDialog d() {
            return builder.create();
        }
    }
}
