/*
 * Gives typed access to the back button, the feedback type spinner, the message input and the send
 * button of one activity_feedback layout. inflate builds the view tree and hands its root to bind.
 * bind finds each child by id and fails on the first one missing, so no field of a returned
 * binding is null.
 */
package alnolia;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.beltanix.SmartTransport.R;

/**
 * View binding of activity_feedback: back and send buttons, feedback type and message.
 */
public final class ActivityFeedbackBinding implements ViewBinding {
    /**
     * The root given to bind, cast to LinearLayout; any other root type throws ClassCastException
     * at that cast.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final View backButton;

    @NonNull
    public final Spinner typeSpinner;

    @NonNull
    public final EditText messageInput;

    @NonNull
    public final View sendButton;

    /**
     * No argument is checked here. Only bind guarantees that all four views were actually found.
     */
    public ActivityFeedbackBinding(@NonNull LinearLayout rootView, @NonNull View backButton, @NonNull Spinner typeSpinner, @NonNull EditText messageInput, @NonNull View sendButton) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.typeSpinner = typeSpinner;
        this.messageInput = messageInput;
        this.sendButton = sendButton;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent gives the root that parent's layout params without
        // attaching it. attachToParent true with a null parent fails in addView with
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFeedbackBinding bind(@NonNull View rootView) {
        // id is updated before every lookup, so after a break it names the view that failed and
        // the message can report it.
        int id;
        missingId:
        {
            id = R.id.back_button;
            View backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            // The spinner is looked up second. If both it and message_input are missing, only
            // type_spinner appears in the exception.
            id = R.id.type_spinner;
            Spinner typeSpinner = ViewBindings.findChildViewById(rootView, id);
            if (typeSpinner == null) {
                break missingId;
            }
            id = R.id.message_input;
            EditText messageInput = ViewBindings.findChildViewById(rootView, id);
            if (messageInput == null) {
                break missingId;
            }
            id = R.id.send_button;
            View sendButton = ViewBindings.findChildViewById(rootView, id);
            if (sendButton == null) {
                break missingId;
            }
            return new ActivityFeedbackBinding((LinearLayout) rootView, backButton, typeSpinner, messageInput, sendButton);
        }
        // This point is reached only through a break, never after a successful return, so id
        // always names a missing view here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
