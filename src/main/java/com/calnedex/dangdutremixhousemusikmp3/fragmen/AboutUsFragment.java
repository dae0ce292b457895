/*
 * Builds the about screen by inflating its layout, applying a script font loaded from assets to
 * nine text views, and wiring two buttons to store links. The rating button opens the store
 * details page for this app's own package. The other button opens a store search limited to the
 * publisher named in a string resource.
 */
package com.calnedex.dangdutremixhousemusikmp3.fragmen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calnedex.dangdutremixhousemusikmp3.R;

public class AboutUsFragment extends Fragment {



    Button installOtherButton, ratingButton;

    private Typeface customFont;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout's root layout_ attributes have no container to resolve
        // against.
        View view = inflater.inflate(R.layout.about_us, null);
        installOtherButton = (Button) view.findViewById(R.id.btnInstallLainnya);
        ratingButton = (Button)view.findViewById(R.id.btnRating);

        // createFromAsset throws if no asset exists at this exact path, including the space in the
        // file name.
        customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Variane Script.ttf");
        TextView txtTitle = (TextView)view.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(customFont);
        TextView txt1 = (TextView)view.findViewById(R.id.txt1);
        txt1.setTypeface(customFont);
        TextView txt2 = (TextView)view.findViewById(R.id.txt2);
        txt2.setTypeface(customFont);
        TextView txt3 = (TextView)view.findViewById(R.id.txt3);
        txt3.setTypeface(customFont);
        TextView txt4 = (TextView)view.findViewById(R.id.txt4);
        txt4.setTypeface(customFont);
        TextView txt5 = (TextView)view.findViewById(R.id.txt5);
        txt5.setTypeface(customFont);
        TextView txt6 = (TextView)view.findViewById(R.id.txt6);
        txt6.setTypeface(customFont);
        TextView txtTitle2 = (TextView)view.findViewById(R.id.txtTitle2);
        txtTitle2.setTypeface(customFont);
        TextView aboutUsHeaderText = (TextView)view.findViewById(R.id.about_us_header_text);
        aboutUsHeaderText.setTypeface(customFont);

        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the app's own package, so the link points at the installed app's store
                // page.
                String packageName = getContext().getPackageName();
                String uri = "market://details?id=" + packageName;
                Intent goMarket = new Intent(Intent.ACTION_VIEW);
                goMarket.setData(Uri.parse(uri));
                startActivity(goMarket);
            }
        });

        installOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String publisher = getContext().getString(R.string.publisher_name);
                // Concatenation calls toString on the parsed Uri, which gives back the publisher
                // text after the "pub:" prefix.
                String query = "pub:" + Uri.parse(publisher);
                String marketUri = "market://search?q=" + query;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(marketUri));
                startActivity(intent);
            }
        });
        return view;
    }

}
