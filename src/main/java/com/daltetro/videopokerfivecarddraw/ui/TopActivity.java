/*
 * Shows a leaderboard screen. On creation a background task posts the device's Android ID to a
 * server and fills the shared `player` and `players` fields, then shows either the content or a
 * server-not-found message. Tapping the name opens a rename dialog whose task posts the new name
 * and patches the matching list row. Tapping the avatar (after a runtime permission check on M and
 * later) offers camera or gallery; the activity result resolves a file path and starts an upload
 * task that applies the returned avatar URL. Each task shows the progress overlay before its work
 * and hides it afterwards, passing its results back only through fields.
 */
package com.daltetro.videopokerfivecarddraw.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daltetro.videopokerfivecarddraw.R;
import com.daltetro.videopokerfivecarddraw.leaderboard.LeaderboardAdapter;
import com.daltetro.videopokerfivecarddraw.model.HandRecord;
import com.daltetro.videopokerfivecarddraw.netutil.DeviceUtils;
import com.daltetro.videopokerfivecarddraw.netutil.DialogAction;
import com.daltetro.videopokerfivecarddraw.netutil.HttpHelper;
import com.daltetro.videopokerfivecarddraw.netutil.ImageFiles;
import com.daltetro.videopokerfivecarddraw.netutil.JsonHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopActivity extends Activity {
    /**
     * Loaded in onCreate and applied to the screen's text views, the dialog views and the list
     * adapter.
     */
    public Typeface font;

    /**
     * Overlay made visible by each task's onPreExecute; the empty click listener set in onCreate
     * consumes taps so the views underneath can't be used while a request runs.
     */
    LinearLayout progressBar;
    TextView serverNotFoundView;

    LinearLayout contentLayout;
    LinearLayout playerLayout;

    ImageView avatarView;
    TextView nameView;
    TextView ratingView;
    TextView titleView;
    SeekBar ratingSeekBar;
    ListView listView;
    LeaderboardAdapter adapter;

    /**
     * The device's own entry, filled by LeaderboardTask and later mutated in place by the rename
     * and upload tasks; it stays null when the response has no "player" object, which hides the
     * player row.
     */
    HandRecord player;
    /**
     * Leaderboard rows in the order the server sends them; the rename and avatar updates treat
     * index rank - 1 as that rank's row, and index 0's rating becomes the seek bar maximum.
     */
    ArrayList<HandRecord> players = new ArrayList<>();
    Dialog dialog;
    View dialogView;
    /**
     * Set by takePhoto to a new MediaStore entry before the camera starts, or by a gallery result
     * to the picked item; onActivityResult uses it to resolve a file path or to delete the unused
     * entry.
     */
    private Uri imageUri;
    /**
     * Checked and requested together under permission request code 1.
     */
    String[] permissions = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Resolved in onActivityResult on the main thread, then read by AvatarUploadTask on its
     * background thread.
     */
    public String imagePath = "";

    /**
     * Returns false at the first denied entry; an empty array yields true, which is why the caller
     * also checks that the length is above zero.
     */
    private boolean allGranted(int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++)
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    /**
     * Inserts an image row into external MediaStore so the camera app has a content URI to write
     * the photo into, and returns that row's URI.
     */
    private Uri createImageUri() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.TITLE, "Camera");
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, "camera");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * Dismisses any dialog still showing, then builds one of two untitled full-screen dialogs for
     * the given code; DIALOG_NONE or any other value only closes the current dialog.
     */
    public void openDialog(int dialog) {
        if (this.dialog != null) { if (this.dialog.isShowing()) this.dialog.dismiss(); }

        if (dialog != DialogAction.DIALOG_NONE) {
            if (dialog == DialogAction.DIALOG_CHANGE_NAME) {
                this.dialog = new Dialog(this, R.style.CustomDialogTheme);
                // The keyboard is forced visible so the name field can be typed into straight
                // away.
                this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
                dialogView = inflater.inflate(R.layout.dialog_change_name, null);

                final EditText editText = (EditText) dialogView.findViewById(R.id.editText);
                // Prefills the current name and puts the cursor after its last character, e.g.
                // selection index 3 for "Ace".
                editText.setTypeface(font); editText.setText(player.name); editText.setSelection(editText.getText().length());

                TextView textView = (TextView) dialogView.findViewById(R.id.textView);
                textView.setTypeface(font);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Empty input sends nothing and leaves the dialog open; any other text,
                        // even only spaces, is sent.
                        if (!"".equals(editText.getText().toString())) {
                            NameChangeTask task = new NameChangeTask();
                            task.execute(new String[]{editText.getText().toString()});
                            TopActivity.this.dialog.dismiss();
                        }
                    }
                });

                // Android requires requestWindowFeature before setContentView, so this order must
                // be kept.
                this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.dialog.setContentView(dialogView);
                // Touches outside the dialog don't dismiss it, so a stray tap can't throw away the
                // typed name.
                this.dialog.setCanceledOnTouchOutside(false);
                this.dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.dialog.show();
            } else if (dialog == DialogAction.DIALOG_SELECT_IMAGE) {
                this.dialog = new Dialog(this, R.style.CustomDialogTheme);
                // The keyboard is kept hidden because this dialog has no text field.
                this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
                dialogView = inflater.inflate(R.layout.dialog_select_image, null);

                TextView textViewCamera = (TextView) dialogView.findViewById(R.id.textViewCamera);
                textViewCamera.setTypeface(font);
                textViewCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        takePhoto();
                        TopActivity.this.dialog.dismiss();
                    }
                });

                TextView textViewGallery = (TextView) dialogView.findViewById(R.id.textViewGallery);
                textViewGallery.setTypeface(font);
                textViewGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pickFromGallery();
                        TopActivity.this.dialog.dismiss();
                    }
                });

                this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.dialog.setContentView(dialogView);
                this.dialog.setCanceledOnTouchOutside(false);
                this.dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.dialog.show();
            }
        }
    }

    /**
     * Collects only the permissions not yet granted and requests those under code 1; returns true
     * only when none were missing. When it returns false, the image dialog opens later from
     * onRequestPermissionsResult if the user grants them all.
     */
    public boolean checkPermissions() {
        boolean allGranted = true;
        List<String> permissionsList = new ArrayList<>();
        for (String permission : permissions) if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) permissionsList.add(permission);
        if (!permissionsList.isEmpty()) { allGranted = false; ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), 1); }
        return allGranted;
    }

    public void takePhoto() {
        // The camera writes the full-size photo into this URI through EXTRA_OUTPUT, so the result
        // intent is not read for camera results.
        imageUri = createImageUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Activity request code 0 marks a camera result in onActivityResult.
        startActivityForResult(intent, 0);
    }

    public void pickFromGallery() {
        Intent intent = new Intent();
        // Only JPEG images are offered; activity request code 1 marks a gallery result.
        intent.setType("image/jpeg");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, 1);
    }

    /**
     * Camera (code 0): on RESULT_OK the path of the inserted entry is resolved and uploaded;
     * otherwise the empty row made by takePhoto is deleted. Gallery (code 1): on RESULT_OK the
     * picked URI comes from the intent, then is resolved and uploaded. Exceptions are only
     * printed, leaving the avatar unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                try {
                    imagePath = ImageFiles.getPath(getApplicationContext(), imageUri);
                    AvatarUploadTask task = new AvatarUploadTask();
                    task.execute(new String[0]);
                } catch (Exception e) { e.printStackTrace(); }
            }
            else { try { getContentResolver().delete(imageUri, null, null); } catch (Exception e) { e.printStackTrace(); }}
        }
        else if (resultCode == RESULT_OK) { if (requestCode == 1) try { imageUri = data.getData(); imagePath = ImageFiles.getPath(getApplicationContext(), imageUri); AvatarUploadTask task = new AvatarUploadTask(); task.execute(new String[0]); } catch (Exception e) { e.printStackTrace(); } }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_top);

        // Loaded before the views are bound, since each view gets this font as it is found.
        font = Typeface.createFromAsset(getAssets(), "fonts/emulogic.ttf");

        progressBar = (LinearLayout) findViewById(R.id.linearLayoutProgressBar);
        // An empty listener still consumes clicks, so the visible overlay blocks taps on the views
        // below.
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        serverNotFoundView = (TextView) findViewById(R.id.textViewServerNotFound); serverNotFoundView.setTypeface(font);

        contentLayout = (LinearLayout) findViewById(R.id.linearLayoutContent);
        playerLayout = (LinearLayout) findViewById(R.id.linearLayoutPlayer);
        nameView = (TextView) findViewById(R.id.textViewName);
        ratingView = (TextView) findViewById(R.id.textViewRating);
        titleView = (TextView) findViewById(R.id.textViewTitle);
        nameView.setTypeface(font); ratingView.setTypeface(font); titleView.setTypeface(font);
        avatarView = (ImageView) findViewById(R.id.imageView);
        ratingSeekBar = (SeekBar) findViewById(R.id.seekBar);
        // The seek bar only displays the rating; consume touches so it cannot be dragged.
        ratingSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        listView = (ListView) findViewById(R.id.listView);

        // Started last because the task's pre and post steps use the views bound above.
        new LeaderboardTask().execute(new String[0]);
    }

    /**
     * Handles only code 1 from checkPermissions; the image dialog opens only when every requested
     * permission is granted, and a partial grant does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && allGranted(grantResults)) openDialog(DialogAction.DIALOG_SELECT_IMAGE);
                break;
        }
    }

    /**
     * Background step fills `result`, `player` and `players`; the post step reads those fields
     * rather than the returned value.
     */
    public class LeaderboardTask extends AsyncTask {
        /**
         * Stays -1 if the request or parsing throws; the server's own "success" value replaces it
         * otherwise.
         */
        int result = -1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadLeaderboard((String[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showLeaderboard((String)o);
        }

        protected void showLeaderboard(String s) {
            // Any value other than 1, including -1 left by a failed request, shows the not-found
            // message instead of the content.
            if (result == 1) {
                if (player == null) playerLayout.setVisibility(View.GONE);
                else {
                    // An empty URL shows the bundled player icon; otherwise Glide loads the image
                    // cropped to a circle, showing the icon until it arrives.
                    if ("".equals(player.avatarUrl)) avatarView.setImageResource(R.drawable.ic_player); else Glide.with(getApplicationContext()).load(player.avatarUrl).apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.ic_player).into(avatarView);
                    playerLayout.setVisibility(View.VISIBLE);
                    nameView.setText(String.valueOf(player.rank) + ". " + player.name);
                    nameView.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { openDialog(DialogAction.DIALOG_CHANGE_NAME); }});
                    ratingView.setText(String.valueOf(player.rating));
                    // The maximum is the first row's rating, so progress shows the player's rating
                    // against it, e.g. 1500 of 2000 fills three quarters.
                    ratingSeekBar.setMax(players.get(0).rating);
                    ratingSeekBar.setProgress(player.rating);
                    // From M on, missing permissions are requested first, and the dialog then
                    // opens from onRequestPermissionsResult rather than here.
                    avatarView.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { if (checkPermissions()) openDialog(DialogAction.DIALOG_SELECT_IMAGE); } else openDialog(DialogAction.DIALOG_SELECT_IMAGE); }});
                }
                // The adapter is created and set only when there is at least one row.
                if (players.size() > 0) {
                    adapter = new LeaderboardAdapter(getApplicationContext(), players, font);
                    listView.setAdapter(adapter);
                }
                contentLayout.setVisibility(View.VISIBLE);
            }
            else serverNotFoundView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        protected String loadLeaderboard(String... strings) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("androidId", DeviceUtils.getAndroidId(getApplicationContext()));
                // The request body carries only the device's Android ID.
                JSONObject jsonObjectResponse = HttpHelper.postJson("http://game-server.example:8080/FiveCard/fivecard/leaderboard/", jsonObject.toString());

                // A missing "success" key throws JSONException before assignment, so `result`
                // keeps -1.
                result = jsonObjectResponse.getInt("success");

                if (result == 1) {
                    JSONObject jsonPlayer = JsonHelper.getJsonObject(jsonObjectResponse, "player");
                    // `player` is set only when the response has a "player" object, using the same
                    // four fields as each list row.
                    if (jsonPlayer != null) player = new HandRecord(JsonHelper.getInt(jsonPlayer, "rank"), JsonHelper.getString(jsonPlayer, "name"), JsonHelper.getInt(jsonPlayer, "rating"), JsonHelper.getString(jsonPlayer, "urlAvatar"));

                    JSONArray jsonArray = JsonHelper.getJsonArray(jsonObjectResponse, "players");
                    // Rows are appended to `players` in array order.
                    if (jsonArray != null) for (int i=0; i<jsonArray.length(); i++) { JSONObject j = jsonArray.getJSONObject(i); players.add(new HandRecord(JsonHelper.getInt(j, "rank"), JsonHelper.getString(j, "name"), JsonHelper.getInt(j, "rating"), JsonHelper.getString(j, "urlAvatar"))); }
                }
            }
            catch (IOException e) { e.printStackTrace(); }
            catch (JSONException e) { e.printStackTrace(); }
            catch (RuntimeException e) { e.printStackTrace(); }
            // Always null; the outcome travels through `result`, `player` and `players`.
            return null;
        }
    }

    /**
     * Posts the chosen name with the device ID and, on success, stores the name the server sends
     * back.
     */
    public class NameChangeTask extends AsyncTask {
        int result = -1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return changeName((String[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            applyName((String)o);
        }

        protected void applyName(String s) {
            progressBar.setVisibility(View.GONE);
            // On failure the rename dialog reopens, prefilled with the unchanged current name so
            // the user can retry.
            if (result == 1) {
                nameView.setText(String.valueOf(player.rank) + ". " + player.name);
                // Rank r maps to index r - 1, e.g. rank 3 updates index 2; a rank beyond the list
                // length, such as 12 with 10 rows, has no row to patch.
                if (player.rank <= players.size()) { players.get(player.rank - 1).name = player.name; adapter.notifyDataSetChanged(); }
            }
            else openDialog(DialogAction.DIALOG_CHANGE_NAME);
        }

        protected String changeName(String... strings) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("androidId", DeviceUtils.getAndroidId(getApplicationContext()));
                jsonObject.put("name", strings[0]);
                JSONObject jsonResponse = HttpHelper.postJson("http://game-server.example:8080/FiveCard/fivecard/change_name/", jsonObject.toString());

                result = jsonResponse.getInt("success");
                // Keeps the name from the response rather than the typed text.
                if (result == 1) player.name = jsonResponse.getString("name");
            }
            catch (IOException e) { e.printStackTrace(); }
            catch (JSONException e) { e.printStackTrace(); }
            catch (RuntimeException e) { e.printStackTrace(); }
            return null;
        }
    }

    /**
     * Uploads the file at `imagePath` under the device ID and applies the URL that comes back.
     */
    public class AvatarUploadTask extends AsyncTask {
        /**
         * Stays null when the upload throws, which makes applyAvatar change nothing; an empty
         * string switches back to the default icon.
         */
        String avatarUrl;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return uploadAvatar((String[])params);
        }

        @Override
        protected void onPostExecute(Object o) {
            applyAvatar((String)o);
        }

        protected void applyAvatar(String s) {
            progressBar.setVisibility(View.GONE);
            // A null URL leaves the avatar and list as they were, with no message shown.
            if (avatarUrl != null) {
                player.avatarUrl = avatarUrl;
                if ("".equals(player.avatarUrl)) avatarView.setImageResource(R.drawable.ic_player); else Glide.with(getApplicationContext()).load(player.avatarUrl).apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.ic_player).into(avatarView);
                // Patches the player's row by rank as the rename does, so the list shows the new
                // avatar too.
                if (player.rank <= players.size()) { players.get(player.rank - 1).avatarUrl = player.avatarUrl; adapter.notifyDataSetChanged(); }
            }
        }

        protected String uploadAvatar(String... strings) {
            try {
                avatarUrl = HttpHelper.uploadImage(DeviceUtils.getAndroidId(getApplicationContext()), imagePath);
            }
            catch (IOException e) { e.printStackTrace(); }
            catch (JSONException e) { e.printStackTrace(); }
            catch (RuntimeException e) { e.printStackTrace(); }
            // Always null; applyAvatar reads the `avatarUrl` field instead.
            return null;
        }
    }
}
