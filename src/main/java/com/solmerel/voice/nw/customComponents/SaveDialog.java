/*
 * Asks for a name to save a record under, prefilled with the given name and the cursor at its end.
 * OK rejects an empty name with a toast, asks before overwriting a name SaveEffectHelper already
 * knows, then runs WorkTaskSaveRecord. That task hides the keyboard and controls, calls save on a
 * background thread, then calls finish on the UI thread and dismisses; Cancel calls cancel and
 * dismisses. The listener set through setSaveDialogInterface does the saving; with none set, the
 * dialog only closes.
 */
package com.solmerel.voice.nw.customComponents;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solmerel.voice.nw.R;
import com.solmerel.voice.nw.helpers.FontsHelper;
import com.solmerel.voice.nw.helpers.SaveEffectHelper;

public class SaveDialog extends Dialog {

    public interface SaveDialogInterface{
        void save(String name);
        void finish(String s);
        void cancel();
    }

    SaveDialogInterface mSaveDialogInterface;

    public void setSaveDialogInterface(SaveDialogInterface saveDialogInterface){
        this.mSaveDialogInterface = saveDialogInterface;
    }

    Context mContext;
    String name;
    public SaveDialog(Context context,String recordName) {
        super(context,R.style.AppTheme);
        mContext = context;
        name = recordName;
    }

    EditText save_field;
    ImageView okI,cancelI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_confirm);

        save_field = findViewById(R.id.writing_field);
        save_field.setTypeface(FontsHelper.getInstance(mContext).getFontMain());
        save_field.setText(name);
        // name must be non-null here; setSelection places the caret after the prefilled text.
        save_field.setSelection(name.length());
        save_field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Keeps the soft keyboard shown once the field gains focus.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        cancelI = findViewById(R.id.cancelI);
        cancelI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSaveDialogInterface != null) mSaveDialogInterface.cancel();
                SaveDialog.this.dismiss();
            }
        });

        okI = findViewById(R.id.okI);
        okI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the empty string is refused; a name made of spaces passes through.
                if(save_field.getText().toString().length() == 0){
                    Toast.makeText(mContext, "Enter name", Toast.LENGTH_SHORT).show();
                }else {

                    // The existence check runs on the UI thread before saving; choosing No leaves
                    // this dialog open for another name.
                    if (SaveEffectHelper.getInstance(mContext).isRecordExists(save_field.getText().toString())) {
                        new AlertDialog.Builder(mContext)
                                .setTitle("This record is already saved!")
                                .setMessage("Overwrite file")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        new WorkTaskSaveRecord().execute(save_field.getText().toString());
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();

                    } else {
                        new WorkTaskSaveRecord().execute(save_field.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * Takes the name as its single parameter and returns it unchanged, so onPostExecute can hand
     * it to finish.
     */
    class WorkTaskSaveRecord extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            // Hiding the buttons stops a second save or a cancel while the first save runs.
            okI.setVisibility(View.GONE);
            cancelI.setVisibility(View.GONE);
            save_field.setVisibility(View.GONE);

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread, so the save callback must not touch views.
            if(mSaveDialogInterface != null) mSaveDialogInterface.save(params[0]);
            return params[0];
        }

        @Override
        protected void onPostExecute(String result) {
            if(mSaveDialogInterface != null) mSaveDialogInterface.finish(result);
            // finish is called before dismiss, so the listener receives the saved name while the
            // dialog still exists.
            SaveDialog.this.dismiss();
        }
    }
}
