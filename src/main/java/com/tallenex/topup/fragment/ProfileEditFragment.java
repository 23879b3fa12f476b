/*
 * Shows the signed-in user's profile as tappable fields and lets the user change the avatar
 * through the camera or gallery, a square crop and a multipart upload. The profile is fetched with
 * the session token and bound to the views by ProfileCallback. The avatar upload reuses that
 * callback, and the avatarPending flag makes the next bind also ask MainActivity to refresh. Each
 * field's tap opens a ProfileEditDialog that reports back through the ProfileActionListener
 * methods: onProfileChanged, onRetry and onError. imageUri carries the target file from camera
 * launch or gallery pick, through the crop, to the upload. A stored preference flag decides
 * whether the mobile dialog asks for a number or a verification code.
 */
package com.tallenex.topup.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.tallenex.topup.MainActivity;
import com.tallenex.topup.R;
import com.tallenex.topup.api.ApiClient;
import com.tallenex.topup.api.ApiService;
import com.tallenex.topup.callbacks.ProfileListeners;
import com.tallenex.topup.model.Mobile;
import com.tallenex.topup.model.Profile;
import com.tallenex.topup.model.UserProfileField;
import com.tallenex.topup.session.UserSession;
import com.tallenex.topup.utility.DateFormatter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passed as ProfileEditFragment.this to every ProfileEditDialog it opens, so edits made in a
 * dialog come back through onProfileChanged, onRetry or onError.
 */
public class ProfileEditFragment extends Fragment implements ProfileListeners.ProfileActionListener {

    public static final String FULL_CLASS_NAME = ProfileEditFragment.class.getName();
    private static final String SIMPLE_CLASS_NAME = ProfileEditFragment.class.getSimpleName();
    /**
     * Created once in onCreate and shared by the profile fetch and the avatar upload.
     */
    private ApiService apiService;
    /**
     * Fetched lazily by refreshMobileVerifyVisibility, so it is null until the first bind, field
     * change or mobile tap.
     */
    private SharedPreferences preferences;
    /**
     * Not cancelable. It is shown before each request and dismissed only by ProfileCallback, and
     * only while the fragment is added.
     */
    private ProgressDialog progressDialog;
    /**
     * File URI that the camera writes to and that the crop writes into. It is replaced by
     * prepareImageUri before each camera launch or gallery crop, and read again when the crop
     * result arrives to choose the file to upload.
     */
    private Uri imageUri;
    private FrameLayout avatarLayout;
    private ImageView avatarImage;
    private TextView nicknameText;
    private ImageView nicknameIcon;
    private TextView firstNameText;
    private ImageView firstNameIcon;
    private TextView lastNameText;
    private ImageView lastNameIcon;
    private TextView emailText;
    private ImageView emailIcon;
    private TextView mobileText;
    private ImageView mobileIcon;
    private TextView mobileVerifyText;
    private TextView genderText;
    private ImageView genderIcon;
    private TextView birthdateText;
    private ImageView birthdateIcon;
    /**
     * The last profile handed over by a dialog through onProfileChanged. Server responses go
     * straight to bindProfile and do not update this field.
     */
    private Profile profile;
    // set to true when an avatar upload starts
    private boolean avatarPending = false;

    /**
     * Arguments are an empty bundle, so the fragment needs no input to be built.
     */
    public static ProfileEditFragment newInstance() {

        Bundle args = new Bundle();
        ProfileEditFragment fragment = new ProfileEditFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = ApiClient.createService(ApiService.class);
        // Built here rather than per request, so one dialog instance serves every load and upload
        // of this fragment.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.title_waiting));
        progressDialog.setCancelable(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each field's text and icon share one listener instance, so tapping either one opens the
        // same dialog.
        View view = inflater.inflate(R.layout.fragment_profile_edit, container, false);

        avatarLayout = view.findViewById(R.id.profile_edit_avatar_layout);
        avatarImage = view.findViewById(R.id.profile_edit_avatar);
        avatarLayout.setOnClickListener(new AvatarPickerListener());

        nicknameText = view.findViewById(R.id.profile_edit_nickname);
        nicknameIcon = view.findViewById(R.id.profile_edit_nickname_icon);
        NicknameListener nicknameListener = new NicknameListener();
        nicknameText.setOnClickListener(nicknameListener);
        nicknameIcon.setOnClickListener(nicknameListener);

        firstNameText = view.findViewById(R.id.profile_edit_fname);
        firstNameIcon = view.findViewById(R.id.profile_edit_fname_icon);
        FirstNameListener fNameListener = new FirstNameListener();
        firstNameText.setOnClickListener(fNameListener);
        firstNameIcon.setOnClickListener(fNameListener);

        lastNameText = view.findViewById(R.id.profile_edit_lname);
        lastNameIcon = view.findViewById(R.id.profile_edit_lname_icon);
        LastNameListener lNameListener = new LastNameListener();
        lastNameText.setOnClickListener(lNameListener);
        lastNameIcon.setOnClickListener(lNameListener);

        emailText = view.findViewById(R.id.profile_edit_email);
        emailIcon = view.findViewById(R.id.profile_edit_email_icon);
        EmailListener emailListener = new EmailListener();
        emailText.setOnClickListener(emailListener);
        emailIcon.setOnClickListener(emailListener);

        mobileText = view.findViewById(R.id.profile_edit_mobile);
        mobileIcon = view.findViewById(R.id.profile_edit_mobile_icon);
        mobileVerifyText = view.findViewById(R.id.profile_edit_mobile_verify);
        MobileListener mobileListener = new MobileListener();
        mobileText.setOnClickListener(mobileListener);
        mobileIcon.setOnClickListener(mobileListener);
        // The verify text goes through MobileListener too. That listener reads the stored flag at
        // tap time to choose between number entry and code entry.
        mobileVerifyText.setOnClickListener(mobileListener);

        genderText = view.findViewById(R.id.profile_edit_gender);
        genderIcon = view.findViewById(R.id.profile_edit_gender_icon);
        GenderListener genderListener = new GenderListener();
        genderText.setOnClickListener(genderListener);
        genderIcon.setOnClickListener(genderListener);

        birthdateText = view.findViewById(R.id.profile_edit_birthdate);
        birthdateIcon = view.findViewById(R.id.profile_edit_birthdate_icon);
        BirthdateListener birthdateListener = new BirthdateListener();
        birthdateText.setOnClickListener(birthdateListener);
        birthdateIcon.setOnClickListener(birthdateListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no session, nothing is fetched, and the fields keep their layout defaults while
        // their listeners stay active.
        if (UserSession.isLoggedIn()) {
            loadProfile();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).setBackNavigation(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivity)getActivity()).setBackNavigation(false);
    }

    private void loadProfile() {
        // Shown before the call is queued. ProfileCallback dismisses it on both success and
        // failure.
        progressDialog.show();
        apiService.getProfile(UserSession.getToken()).enqueue(new ProfileCallback());
    }


    private void bindProfile(Profile profile) {
        // The flag is set only by uploadAvatar, so the host refresh happens after an avatar upload
        // and not after a plain load. If the upload response is not successful, the flag stays set
        // until the next successful bind.
        if (avatarPending) {
            ((MainActivity) getActivity()).refreshProfile();
            avatarPending = false;
        }

        Picasso.with(getContext())
                .load(profile.getAvatar())
                .into(avatarImage);


        // Once an email exists, its listeners are removed and the icon hidden, making the field
        // read-only. The phone number block below does the same, but it leaves mobileVerifyText's
        // listener in place.
        if (!TextUtils.isEmpty(profile.getEmail())) {
            emailText.setText(profile.getEmail());
            emailText.setOnClickListener(null);
            emailIcon.setOnClickListener(null);
            emailIcon.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(profile.getPhoneNumber())) {
            mobileText.setText(profile.getPhoneNumber());
            mobileText.setOnClickListener(null);
            mobileIcon.setOnClickListener(null);
            mobileIcon.setVisibility(View.INVISIBLE);
        }
        nicknameText.setText(profile.getNickname());
        firstNameText.setText(profile.getFname());
        lastNameText.setText(profile.getLname());

        // Gender is a nullable Boolean. True shows the first entry of gender_array and false shows
        // the second. Null leaves the text unchanged.
        if (profile.getGender() != null) {
            String[] genders = getResources().getStringArray(R.array.gender_array);
            genderText.setText(profile.getGender() ? genders[0] : genders[1]);
        }

        if (profile.getBirthdate() != null) {
            Calendar calendar = Calendar.getInstance();
            // The calendar is cleared before setTime, so all of its fields come from the birthdate
            // before DateFormatter renders it.
            calendar.clear();
            calendar.setTime(profile.getBirthdate());
            DateFormatter birthdate = new DateFormatter(calendar);
            birthdateText.setText(birthdate.getDateString());
        }
        refreshMobileVerifyVisibility();

    }

    /**
     * Returns the "mobile_edit_need_verification" flag, which defaults to false when the key is
     * absent, and shows the verify link only when the flag is set. MobileListener uses the return
     * value to pick the dialog mode.
     */
    private boolean refreshMobileVerifyVisibility() {
        if (preferences == null)
            preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean needVerification = preferences.getBoolean("mobile_edit_need_verification", false);
        mobileVerifyText.setVisibility(needVerification ? View.VISIBLE : View.GONE);
        return needVerification;
    }

    @Override
    public void onProfileChanged(Profile profile, UserProfileField field) {
        this.profile = profile;
        // After a new phone number, the stored flag is re-read and MobileListener is run
        // programmatically, which opens the code-entry dialog when the flag is set. The profile is
        // not rebound on this path, so mobileText keeps its previous text.
        if (field == UserProfileField.phone_number) {
            refreshMobileVerifyVisibility();
            mobileVerifyText.callOnClick();
        } else {
            bindProfile(this.profile);
        }
    }


    @Override
    public void onRetry() {
        // Passes true to UserSession.getUser before fetching the profile again.
        UserSession.getUser(true);
        loadProfile();
    }


    @Override
    public void onError() {
        // Only the verify link is updated, so a failed edit never rebinds the fields.
        refreshMobileVerifyVisibility();
    }


    /**
     * Handles responses for both getProfile and saveAvatar, so a successful avatar upload also
     * rebinds every field from the returned profile.
     */
    private class ProfileCallback implements Callback<Profile> {


        @Override
        public void onResponse(Call<Profile> call, Response<Profile> response) {
            // Responses that arrive after the fragment is detached are dropped, which avoids using
            // getContext or getActivity without a host.
            if (isAdded()) {
                progressDialog.dismiss();
                if (!response.isSuccessful()) {
                    // Reads the "detail" string from the JSON error body. A missing body, non-JSON
                    // text or an absent field is caught, leaving the string empty so the generic
                    // error text is shown.
                    String serverError = "";
                    try {
                        String json = response.errorBody().string();
                        JsonObject jsonObject = new Gson().fromJson(json, JsonObject.class);
                        serverError = jsonObject.get("detail").getAsString();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getContext(), TextUtils.isEmpty(serverError)
                                    ? getString(R.string.error_response)
                                    : serverError
                            , Toast.LENGTH_LONG).show();
                    // Any unsuccessful response, including a rejected avatar upload, closes this
                    // screen.
                    getActivity().onBackPressed();
                    return;
                }
                // An empty success body shows an error but keeps the screen open with whatever was
                // bound earlier.
                if (response.body() == null) {
                    Toast.makeText(getContext(), R.string.error_response, Toast.LENGTH_SHORT).show();
                    return;
                }
                bindProfile(response.body());

            }
        }

        @Override
        public void onFailure(Call<Profile> call, Throwable t) {
            if (isAdded()) {
                progressDialog.dismiss();
                t.printStackTrace();
                Toast.makeText(getContext(), R.string.error_connection, Toast.LENGTH_LONG).show();
            }
        }
    }

    private class AvatarPickerListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Item 0 is the camera and item 1 is the gallery. Both need WRITE_EXTERNAL_STORAGE.
            // When it is missing, each requests it with its own code so onRequestPermissionsResult
            // can resume the matching action.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(true)
                        .setTitle(R.string.title_select_avatar);
            builder.setItems(new String[]{getString(R.string.title_camera), getString(R.string.title_gallery)},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:  // Camera
                                    if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2534);
                                    } else {
                                        launchCamera();
                                    }
                                    break;
                                case 1:  // Gallery
                                    if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3252);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        try {
                                            // Its result comes back to onActivityResult with the
                                            // same request code. An exception from the launch is
                                            // only printed.
                                            startActivityForResult(intent, 3124);
                                        } catch (Throwable t) {
                                            t.printStackTrace();
                                        }
                                    }
                                    break;
                            }
                        }
                    });
            builder.show();
        }
    }

    private void launchCamera() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Launches only when some app handles image capture. Otherwise the tap does nothing.
        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // A fresh file URI is prepared and passed as EXTRA_OUTPUT, so the photo lands at
            // imageUri, where onActivityResult expects it.
            prepareImageUri();
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            try {
                startActivityForResult(cameraIntent, 2169);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so imageUri stays as it was.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 2169: // Intent From Camera
                // For the camera, imageUri is both the crop source and the crop destination.
                cropAvatar(imageUri);
                break;
            case 3124: // Intent From Gallery
                Uri imageUriFromGallery = data.getData();
                // The picked content URI becomes the crop source, and a new file under Pictures
                // becomes the destination.
                prepareImageUri();
                cropAvatar(imageUriFromGallery);
                break;
            case Crop.REQUEST_CROP:
                // The crop wrote its output to imageUri, so that file is what gets uploaded.
                uploadAvatar(imageUri);
        }
    }

    private void cropAvatar(Uri sourceUri) {
        // Shows a toast and stops when the source URI is null.
        if (sourceUri == null) {
            Toast.makeText(getContext(), "تصویری انتخاب نشده", Toast.LENGTH_LONG).show();
            return;
        }
        // Square crop limited to 200 by 200 pixels. Crop delivers its result to this fragment's
        // onActivityResult with Crop.REQUEST_CROP.
        Crop.of(sourceUri, imageUri).asSquare().withMaxSize(200, 200).start(getContext(), this);
    }

    /**
     * prepare image uri on External Picture Directory
     */
    private void prepareImageUri() {
        // The name is a fixed prefix, the current time as yyyyMMdd_HHmmss, and ".jpg". Locale.US
        // keeps the digits ASCII on any device locale. Two calls within the same second produce
        // the same name.
        String imageFileName = "Pargar_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = new File(storageDir, imageFileName);
        // Uri.fromFile yields a file URI, which is why uploadAvatar can turn getPath back into a
        // File.
        imageUri = Uri.fromFile(imageFile);
    }


    private void uploadAvatar(Uri cropResultUri) {
        if (cropResultUri == null) {
            Toast.makeText(getContext(), "تصویری انتخاب نشده", Toast.LENGTH_LONG).show();
            return;
        }
        File file = new File(cropResultUri.getPath());
        // Stops if the crop produced no file at the expected path.
        if (!file.exists()) {
            Toast.makeText(getContext(), R.string.error_file_not_exists, Toast.LENGTH_LONG).show();
            return;
        }
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/*"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);

        progressDialog.show();
        // Set before the call is queued, so the bind that follows a successful response triggers
        // the host's refresh.
        avatarPending = true;
        apiService.saveAvatar(UserSession.getToken(), body).enqueue(new ProfileCallback());
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. A denial does nothing, and the user must tap the
        // avatar again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 2534) { // Camera
                launchCamera();
            } else if (requestCode == 3252) { // Gallery
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                try {
                    startActivityForResult(intent, 3124);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    private class NicknameListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A nickname dialog with an empty string as the third argument. The dialog is built
            // before the attach check and shown in the activity's fragment manager under the
            // dialog's CLASS_NAME tag. The first name, last name, gender and birthdate listeners
            // follow the same steps.
            ProfileEditDialog dialog = ProfileEditDialog
                    .newInstance(UserProfileField.nick_name, getString(R.string.title_nickname), "", ProfileEditFragment.this);
            if (getActivity() == null || getContext() == null || isDetached())
                return;
            dialog.show(getActivity().getSupportFragmentManager(), ProfileEditDialog.CLASS_NAME);
        }
    }


    private class FirstNameListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ProfileEditDialog dialog = ProfileEditDialog
                    .newInstance(UserProfileField.first_name, getString(R.string.title_name), "", ProfileEditFragment.this);
            if (getActivity() == null || getContext() == null || isDetached())
                return;
            dialog.show(getActivity().getSupportFragmentManager(), ProfileEditDialog.CLASS_NAME);
        }
    }

    private class LastNameListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ProfileEditDialog dialog = ProfileEditDialog
                    .newInstance(UserProfileField.last_name, getString(R.string.title_last_name), "", ProfileEditFragment.this);
            if (getActivity() == null || getContext() == null || isDetached())
                return;
            dialog.show(getActivity().getSupportFragmentManager(), ProfileEditDialog.CLASS_NAME);
        }
    }

    private class EmailListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

        }
    }

    private class MobileListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Re-reads the stored flag on every tap. This also updates the verify link's
            // visibility before the dialog opens.
            boolean needVerification = refreshMobileVerifyVisibility();

            // In verification mode the dialog edits mobileVerify with the code hint and an empty
            // third argument. Otherwise it edits phone_number and passes Mobile.PUBLIC_REGEX as
            // the third argument.
            ProfileEditDialog dialog = ProfileEditDialog
                    .newInstance(needVerification ? UserProfileField.mobileVerify : UserProfileField.phone_number,
                            needVerification ? getString(R.string.hint_verification_code) : getString(R.string.title_mobile),
                            needVerification ? "" : Mobile.PUBLIC_REGEX,
                            ProfileEditFragment.this);

            // Unlike the other fields, this dialog goes into the child fragment manager with no
            // tag, and it has no attach check before it is shown.
            dialog.show(getChildFragmentManager(), null);
        }
    }

    private class GenderListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Gender edits return through onProfileChanged and are rendered by bindProfile from
            // the Boolean.
            ProfileEditDialog dialog = ProfileEditDialog
                    .newInstance(UserProfileField.gender, getString(R.string.title_gender), "", ProfileEditFragment.this);
            if (getActivity() == null || getContext() == null || isDetached())
                return;
            dialog.show(getActivity().getSupportFragmentManager(), ProfileEditDialog.CLASS_NAME);
        }
    }


    private class BirthdateListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Birthdate edits return through onProfileChanged and are shown through DateFormatter
            // in bindProfile.
            ProfileEditDialog dialog = ProfileEditDialog
                    .newInstance(UserProfileField.birthday, getString(R.string.title_birthdate), "", ProfileEditFragment.this);
            if (getActivity() == null || getContext() == null || isDetached())
                return;
            dialog.show(getActivity().getSupportFragmentManager(), ProfileEditDialog.CLASS_NAME);
        }
    }

}
