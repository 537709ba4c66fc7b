/*
 * Builds a centred 200x130 dp dialog with a title, a message and one button. Builder setters only
 * record values; create() inflates a fixed layout, fills it, wires the button and sizes the
 * window. A missing title or button text falls back to a string resource. create() does not show
 * the dialog.
 */
package com.dormetia.odm.kissfit.ui.widget.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dormetia.odm.kissfit.common.util.SystemUtil;
import com.dormetia.qingling.R;

import org.apache.commons.lang.StringUtils;

public class MessageDialog extends Dialog {

    public MessageDialog(Context context) {
        super(context);
    }

    public MessageDialog(Context context, int theme) {
        super( context, theme );
    }

    public static class Builder {
        private Context context;
        private String title = null;
        private String message = null;
        private String buttonText = null;
        /**
         * -1 keeps the layout's own text size; only positive values are applied, in sp.
         */
        private int messageTextSize = -1;

        /**
         * This is DialogInterface's OnClickListener, reachable because Dialog implements
         * DialogInterface. It receives the dialog and BUTTON_POSITIVE.
         */
        private OnClickListener buttonListener = null;

        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, String message) {
            this.context = context;
            this.message = message;
        }

        public Builder(Context context, String title, String message) {
            this.context = context;
            this.title = title;
            this.message = message;
        }

        public MessageDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

            MessageDialog dialog = new MessageDialog( context, R.style.dialog );
            // A null parent is fine here because the window attributes set below decide the size.
            View layout = inflater.inflate( R.layout.ymdialog_deluser, null );
            dialog.setContentView( layout );
            ((TextView) layout.findViewById( R.id.txtTile )).setText(
                    StringUtils.isEmpty( title ) ? context.getResources().getString( R.string.hint ) : title );

            // Custom text is padded with a tab on each side; the default string is not.
            String shownText = StringUtils.isEmpty( buttonText ) ? context.getResources().getString( R.string.ok ) : "\t" + buttonText + "\t";
            if (shownText != null) {
                ((TextView) layout.findViewById( R.id.txtBtnOk )).setText( shownText );
                // The builder adds no dismiss call, so a listener that should close the dialog
                // must dismiss it itself. With no listener, the button does nothing.
                if (buttonListener != null) {
                    layout.findViewById( R.id.txtBtnOk ).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    buttonListener.onClick( dialog, DialogInterface.BUTTON_POSITIVE );
                                }
                            } );
                }
            } else {
                layout.findViewById( R.id.txtBtnOk ).setVisibility( View.GONE );
            }

            // A null message leaves whatever text the layout defines.
            if (message != null) {
                TextView messageText = layout.findViewById( R.id.txtShowMsg );
                messageText.setText( message );

                if (messageTextSize > 0) {
                    messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP,messageTextSize);
                }
            }

            dialog.setContentView( layout );
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            // Converted from dp, so 200 dp becomes 400 px at density 2.
            params.width = SystemUtil.dipTopx( context, 200 );
            params.height = SystemUtil.dipTopx( context, 130 );
            params.format = PixelFormat.TRANSLUCENT;

            dialog.getWindow().setAttributes( params );
            // Touches outside the window do not close it.
            dialog.setCanceledOnTouchOutside( false );
            return dialog;
        }

        public Builder setButtonText(int textId, OnClickListener listener) {
            this.buttonText = (String) context.getText( textId );
            this.buttonListener = listener;
            return this;
        }

        /**
         * Changes only the listener; the button keeps any earlier text or falls back to the
         * default.
         */
        public Builder setButtonText(OnClickListener listener) {
            this.buttonListener = listener;
            return this;
        }

        public Builder setButtonText(
                String buttonText, OnClickListener listener) {
            this.buttonText = buttonText;
            this.buttonListener = listener;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText( message );
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageTextSize(int size) {
            this.messageTextSize = size;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText( title );
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
