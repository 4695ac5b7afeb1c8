/*
 * Lists fragment lifecycle callbacks as methods for a player component to implement, from creation
 * and view inflation through start, resume, pause and stop to view destruction, destroy and
 * detach. It also covers activity results, and onViewStateRestored takes an extra bundle alongside
 * the saved state.
 */
package app.dialog2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface PlayerFragmentLifecycle {



    public void onDestroyView();



    public void onViewStateRestored(Bundle savedInstanceState, Bundle outState);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onDestroy();

    public void onDetach();

    public void onResume();

    public void onCreate(Bundle savedInstanceState);

    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void onStart();

    public void onPause();

    public void onViewCreated(View view, Bundle savedInstanceState);

    public void onStop() ;
}
