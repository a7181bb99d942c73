package org.calbetec.mathematics;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * List View Fragment to display division table to 10. Only for display, there is nor events listeners.
 */
public class DivisionTableTo10Fragment extends Fragment
{
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_division_table_list_to_10, container, false);
  }
}
