/*
 * Renders the home flow side pane, which is not right-sided. setUp runs the base setup, looks up
 * the six buttons and attaches click handlers. Each handler forwards its click to the
 * HomeFlowSidepaneListener given through setListener. The same listener is returned to the base
 * class through listener(), and adjustSidepaneControlsStatus enables or disables all buttons
 * together.
 */
package com.alnovel.bangbang.homeflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.sidepane.SidepaneUIListener;
import com.alnovel.bangbang.sidepane.SidepaneView;

public class HomeFlowSidepaneView extends SidepaneView
{
    private Button startBangButton;
    private Button peopleNearbyButton;
    private Button contactsButton;
    private Button boostProfileButton;
    private Button profileButton;
    private Button logoutButton;
    
    /**
     * Typed as HomeFlowSidepaneListener so the click handlers can reach the button callbacks;
     * listener() hands the same object over as the generic side pane listener.
     */
    private HomeFlowSidepaneListener listener;

    public HomeFlowSidepaneView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public HomeFlowSidepaneView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HomeFlowSidepaneView(Context context)
    {
        super(context);
    }

    public void setListener(HomeFlowSidepaneListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    protected SidepaneUIListener listener()
    {
        return listener;
    }

    @Override
    protected void adjustSidepaneControlsStatus(boolean active)
    {
        // All six buttons switch together, so none stays clickable while the pane is inactive.
        startBangButton.setEnabled(active);
        peopleNearbyButton.setEnabled(active);
        contactsButton.setEnabled(active);
        boostProfileButton.setEnabled(active);
        profileButton.setEnabled(active);
        logoutButton.setEnabled(active);
    }
    
    @Override
    protected boolean isRightSided()
    {
        return false;
    }

    @Override
    protected void setUp(View translatingView)
    {
        // The base setup runs first, and the button fields are only assigned after it, so
        // adjustSidepaneControlsStatus relies on setUp having run.
        super.setUp(translatingView);
        
        // findViewById searches this view's hierarchy, so the pane's layout must contain all six
        // IDs.
        startBangButton = (Button) findViewById(R.id.roulette_sidepane_startBangButton);
        peopleNearbyButton = (Button) findViewById(R.id.roulette_sidepane_peopleNearbyButton);
        contactsButton = (Button) findViewById(R.id.roulette_sidepane_contactsButton);
        boostProfileButton = (Button) findViewById(R.id.roulette_sidepane_boostProfileButton);
        profileButton = (Button) findViewById(R.id.roulette_sidepane_profileButton);
        logoutButton = (Button) findViewById(R.id.roulette_sidepane_logoutButton);
        
        setUpListeners();
    }

    /**
     * Each handler reads the listener field at click time, so setListener may come before or after
     * setUp but must happen before the first click.
     */
    private void setUpListeners()
    {
        startBangButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onStartBangButtonPressed();
            }
        });
        
        peopleNearbyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onPeopleNearbyButtonPressed();
            }
        });
        
        contactsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onContactsButtonPressed();
            }
        });
        
        boostProfileButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onBoostProfileButtonPressed();
            }
        });

        profileButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onProfileButtonPressed();
            }
        });
        
        logoutButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                listener.onLogoutButtonPressed();
            }
        });
    }
}
