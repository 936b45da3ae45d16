/*
 * Lists either PowerPoint or PDF files, depending on the "isPPT" intent extra, and lets the user
 * open, sort, search, rename, share, delete or inspect them. onCreate wires every view listener
 * and starts a ScanAsynk scan whose callback replaces mapList and builds the grid adapter. Grid
 * taps, list taps and search picks all index into mapList by position, so every adapter must be
 * built from mapList in its current order. Sorting, renaming and deleting change mapList in place
 * and then rebuild an adapter. Picker results return through onActivityResult under request codes
 * 2 and 99, which the popup menu uses when it starts the pickers.
 */
package com.drarovik.pptfilereader;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.drarovik.pptfilereader.ppt.LocalViewerActivity;
import com.drarovik.pptfilereader.ppt.OpenFileActivity;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ShowAllFIlesActivity extends AppCompatActivity {


    /**
     * Shown by default and filled once the scan callback runs; the "grid" menu item only toggles
     * visibility and does not rebuild its adapter.
     */
    private GridView gridView;

    /**
     * Gets an adapter only when the "list" or "sort" menu item runs callListAdapter, so it stays
     * empty until then.
     */
    private ListView doc_list_view;
    private GridViewAdapter gridViewAdapter;
    private ListViewAdapter listViewAdapter;

    private ImageView img_threedotmenu;

    /**
     * Serves as both the screen title and the back button, because the action bar is hidden in
     * onCreate.
     */
    private TextView txt_backIcon;

    /**
     * Chooses the file type for the scan, the menu items shown, the viewer opened, and the
     * extension and MIME type used for rename and share.
     */
    private Boolean isPPT;

    /**
     * Each entry holds the keys "name", "date" and "path", as the rename code builds them. The
     * scan callback replaces the whole list, and sort, rename and delete then change it in place.
     */
    private List<HashMap<String, String>> mapList = new ArrayList<>();

    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docs_list);
        // The layout supplies its own header, txt_backIcon, in place of the action bar.
        getSupportActionBar().hide();

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("AAE1B843990974C39FFF1124332CF458")
                .build();

        mAdView.loadAd(adRequest);
        // The banner is shown only after an ad has loaded, so a failed load leaves it hidden
        // rather than showing an empty slot.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        gridView = findViewById(R.id.doc_grid);
        doc_list_view = findViewById(R.id.doc_list_view);

        txt_backIcon = findViewById(R.id.txt_backIcon);
        // A missing extra falls back to true, so this screen opens in PPT mode unless the caller
        // passes false.
        isPPT = getIntent().getBooleanExtra("isPPT", true);
        if(isPPT) {
            txt_backIcon.setText("PPT Files");
        } else {
            txt_backIcon.setText("PDF Files");
        }


        img_threedotmenu = findViewById(R.id.img_threedotmenu);
        img_threedotmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(ShowAllFIlesActivity.this, img_threedotmenu);
                popupMenu.getMenuInflater().inflate(R.menu.popupmenu, popupMenu.getMenu());
                Menu m = popupMenu.getMenu();
                // The create, image, URL and browse items are PDF actions. They are hidden in PPT
                // mode, leaving grid, list, sort and the privacy policy.
                if(isPPT) {
                    m.findItem(R.id.ic_create_pdf).setVisible(false);
                    m.findItem(R.id.ic_image_pdf).setVisible(false);
                    m.findItem(R.id.ic_url_pdf).setVisible(false);
                    m.findItem(R.id.ic_browse_pdf).setVisible(false);
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.ic_grid:
                                gridView.setVisibility(View.VISIBLE);
                                doc_list_view.setVisibility(View.GONE);
                                break;
                            // A new list adapter is built on each visit, so the list always shows
                            // mapList in its current order, even after grid-only updates.
                            case R.id.ic_list:
                                callListAdapter();
                                gridView.setVisibility(View.GONE);
                                doc_list_view.setVisibility(View.VISIBLE);

                                break;
                            case R.id.ic_sort:
                                // Sorts in place by display name, ignoring case. For example,
                                // "beta.pptx" and "Alpha.ppt" become Alpha.ppt, beta.pptx. Both
                                // adapters are then rebuilt so that tap positions in either view
                                // match the new order.
                                Collections.sort(mapList, new Comparator<HashMap<String, String>>() {
                                    @Override
                                    public int compare(HashMap<String, String> a, HashMap<String, String> b) {
                                        return a.get("name").compareToIgnoreCase(b.get("name"));
                                    }
                                });
                                callGridAdapter();
                                callListAdapter();
                                break;
                            case R.id.ic_image_pdf:
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_PICK);
                                Intent chooser = Intent.createChooser(intent, "Select Image");
                                // Request code 99 is matched in onActivityResult, which turns the
                                // picked image into a PDF.
                                startActivityForResult(chooser, 99);
                                break;
                            case R.id.ic_url_pdf:
                                startActivity(new Intent(ShowAllFIlesActivity.this, PDFfromWebActivity.class));
                                break;
                            case R.id.ic_create_pdf:
                                startActivity(new Intent(ShowAllFIlesActivity.this, NewPdf.class));
                                break;
                            case R.id.ic_browse_pdf:
                                Intent browse = new Intent(Intent.ACTION_GET_CONTENT);
                                browse.setType("application/pdf");

                                // ACTION_GET_CONTENT fails when no installed app can handle it,
                                // and the toast reports that case instead of crashing.
                                try {
                                    startActivityForResult(browse, 2);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(ShowAllFIlesActivity.this, "No PDF Selected", Toast.LENGTH_SHORT).show();
                                }

                                break;

                            case R.id.ic_privacy_policy:
                                startActivity(new Intent(ShowAllFIlesActivity.this, PrivatePolicyActivity.class));
                                break;
                        }
                        // Returning true marks every click as handled, including ids that no case
                        // matches.
                        return true;
                    }
                });


                popupMenu.show();
            }
        });

        txt_backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // .pptx files open in OpenFileActivity. Any other extension in PPT mode goes to the
                // LocalViewerActivity.
                if(isPPT) {
                    // The position i is used directly as an index into mapList, which holds only
                    // while the grid adapter was built from the same list order.
                    if(mapList.get(i).get("path").endsWith(".pptx")) {
                        startActivity(new Intent(ShowAllFIlesActivity.this, OpenFileActivity.class).putExtra("path",
                                mapList.get(i).get("path")));
                    } else {
                        openLocalViewer(i);
                    }


                } else {
                    startActivity(new Intent(ShowAllFIlesActivity.this, ActivityShowPDF.class).putExtra("path",
                            mapList.get(i).get("path")));
                }

            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Long-press is set only on the grid; list rows have no options dialog.
                showOptionsDialog(mapList.get(i).get("path"), i);
                return true;
            }
        });


        doc_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {

                // Uses the same routing as the grid: .pptx goes to OpenFileActivity, other
                // PPT-mode files go to the local viewer, and PDF mode goes to ActivityShowPDF.
                if(isPPT) {
                    if(mapList.get(i).get("path").endsWith(".pptx")) {
                        startActivity(new Intent(ShowAllFIlesActivity.this, OpenFileActivity.class).putExtra("path",
                                mapList.get(i).get("path")));
                    } else {
                        openLocalViewer(i);
                    }


                } else {
                    startActivity(new Intent(ShowAllFIlesActivity.this, ActivityShowPDF.class).putExtra("path",
                            mapList.get(i).get("path")));
                }
            }
        });


        // The scan runs asynchronously. mapList stays empty until this callback, and the grid
        // adapter is built only then, so the initial view is the grid.
        new ScanAsynk(ShowAllFIlesActivity.this, isPPT, new GetCallBack() {
            @Override
            public void callBack(List<HashMap<String, String>> list) {
                mapList = list;
                callGridAdapter();
            }
        }).execute();

        findViewById(R.id.img_serach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });

    }

    private void showSearchDialog() {
        // Builds the display names in mapList order, so the index the dialog hands back is used as
        // an index into mapList.
        ArrayList<String> list = new ArrayList<>();
        for(int i=0;i<mapList.size();i++) {
            list.add(new File(mapList.get(i).get("path")).getName());
        }


        // The title reads "PPT" in both modes. The style argument gives the dialog its animation.
        SpinnerDialog    spinnerDialog=new SpinnerDialog(this,list,"Select or Search PPT",R.style.DialogAnimations_SmileWindow);// With 	Animation
        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int i) {
                if(isPPT) {
                    if(mapList.get(i).get("path").endsWith(".pptx")) {
                        startActivity(new Intent(ShowAllFIlesActivity.this, OpenFileActivity.class).putExtra("path",
                                mapList.get(i).get("path")));
                    } else {
                        openLocalViewer(i);
                    }


                } else {
                    startActivity(new Intent(ShowAllFIlesActivity.this, ActivityShowPDF.class).putExtra("path",
                            mapList.get(i).get("path")));
                }
            }
        });
        spinnerDialog.showSpinerDialog();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so the ad helper is asked to load again each
        // time the screen becomes visible.
        AdUtil.loadAd(getApplicationContext());

    }

    // Older .ppt files are opened in the legacy viewer
    private void openLocalViewer(int pos) {
        startActivity(new Intent(ShowAllFIlesActivity.this, LocalViewerActivity.class).putExtra("path",
                mapList.get(pos).get("path")));


    }

    /**
     * Makes a new adapter over the current mapList each time. This is called after the scan, sort,
     * rename and delete so the grid reflects the latest contents.
     */
    private void callGridAdapter() {
        gridViewAdapter = new GridViewAdapter(ShowAllFIlesActivity.this, mapList, isPPT);
        gridView.setAdapter(gridViewAdapter);
    }


    private void callListAdapter() {
        listViewAdapter = new ListViewAdapter(this, mapList, isPPT);
        doc_list_view.setAdapter(listViewAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the PDF browse picker. The returned content Uri is turned into a file
        // path before it is handed to the PDF viewer, which takes a path extra.
        if (requestCode == 2 && resultCode == RESULT_OK && null != data) {
            String path_file = Util.getPathFromUri(ShowAllFIlesActivity.this, data.getData());
            Intent view = new Intent(ShowAllFIlesActivity.this, ActivityShowPDF.class);
            view.putExtra("path", path_file);
            startActivity(view);
        } else if (requestCode == 99 && resultCode == RESULT_OK && null != data) {
            // Request code 99 is the image picker. A null result from the conversion means no PDF
            // was produced, and then nothing is shown.
            String pdf = Util.imageToPdf(Util.getPathFromUri(this, data.getData()));
            if (pdf != null) {
                Toast.makeText(ShowAllFIlesActivity.this, "Pdf saved in NewCreatedPDF Folder", Toast.LENGTH_LONG).show();
                startActivity(new Intent(ShowAllFIlesActivity.this, ActivityShowPDF.class).putExtra("path", pdf));
            }
        }
    }

    private void showOptionsDialog(final String item, final int file_position) {
        // The switch below maps the positions 0 to 3 of this array to rename, share, delete and
        // properties. Reordering the labels means reordering the cases too.
        final CharSequence[] options = new CharSequence[]{"Rename File", "Share FIle", "Delete File", "Properties"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Option");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, final int i) {
                switch (i) {
                    case 0:
                        final EditText inpt_text = new EditText(ShowAllFIlesActivity.this);
                        inpt_text.setHint("Enter New name");
                        new AlertDialog.Builder(ShowAllFIlesActivity.this).setTitle("Rename PDF").setPositiveButton("Done", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Empty input closes the dialog with no rename and no message.
                                if (inpt_text.getText().toString().length() != 0) {
                                    File file = new File(item);
                                    File newFile;
                                    if(isPPT) {
                                        // A .pptx keeps its extension and other files get .ppt, so
                                        // the user types only the base name.
                                        newFile = new File(file.getParent(), inpt_text.getText().toString() + (item.endsWith(".pptx") ? ".pptx" : ".ppt"));
                                    } else {
                                        // In PDF mode the ".pdf" extension is always appended. For
                                        // example, "/docs/a.pdf" with input "b" becomes
                                        // "/docs/b.pdf".
                                        newFile = new File(file.getParent(), inpt_text.getText().toString() + ".pdf");
                                    }
                                    // An existing file of that name is never replaced.
                                    if (newFile.exists() || !file.renameTo(newFile)) {
                                        Toast.makeText(ShowAllFIlesActivity.this, "Rename failed", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // The old entry is removed at its position and the new one is
                                    // appended, so a renamed file moves to the end of the list.
                                    // Only the grid adapter is rebuilt here.
                                    mapList.remove(file_position);
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("name", newFile.getName());
                                    Date lastModDate = new Date(newFile.lastModified());
                                    // The modified date is written with the default locale's date
                                    // format, the same shape as the "date" values the other
                                    // entries carry.
                                    DateFormat date_format = DateFormat.getDateInstance();
                                    String date_modify = date_format.format(lastModDate);
                                    map.put("date", date_modify);
                                    map.put("path", newFile.getAbsolutePath());
                                    mapList.add(map);

                                    callGridAdapter();
                                    Toast.makeText(ShowAllFIlesActivity.this, "PDF Renamed Successfully", Toast.LENGTH_LONG).show();
                                }
                            }
                        }).setView(inpt_text).show();
                        break;
                    case 1:
                        if(isPPT) {
                            // On API 23 and lower a plain file Uri is shared. Newer versions
                            // reject file Uris sent to other apps, so the else branch goes through
                            // FileProvider instead.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(item)));
                                share.setType("application/vnd.ms-powerpoint");
                                startActivity(share);
                            } else {
                                // The authority passed here is the package name, so it must match
                                // the FileProvider authority declared for this app, or
                                // getUriForFile throws.
                                Uri uri = FileProvider.getUriForFile(ShowAllFIlesActivity.this, ShowAllFIlesActivity.this.getPackageName(), new File(item));
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                // Without this flag the receiving app could not read the content
                                // Uri that FileProvider returns.
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                share.setType("application/vnd.ms-powerpoint");
                                startActivity(share);
                            }
                        } else {
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(item)));
                                share.setType("application/pdf");
                                startActivity(share);
                            } else {
                                Uri uri = FileProvider.getUriForFile(ShowAllFIlesActivity.this, ShowAllFIlesActivity.this.getPackageName(), new File(item));
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                share.setType("application/pdf");
                                startActivity(share);
                            }
                        }

                        break;
                    case 2:
                        // The entry is removed from mapList and the grid only when the file was
                        // actually deleted; a failed delete changes nothing and shows no message.
                        if (new File(item).delete()) {

                            mapList.remove(file_position);
                            callGridAdapter();

                            Toast.makeText(ShowAllFIlesActivity.this, "PDF Deleted", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 3:
                        String size;
                        // Files of 1024 KB or more are shown in megabytes, others in kilobytes.
                        // For example, 3,145,728 bytes is 3072 KB, which prints as "3.00 Mb",
                        // while 512,000 bytes is 500 KB, which prints as "500.00 Kb".
                        // String.format uses the default locale, so the decimal mark may be a
                        // comma.
                        if (new File(item).length() / 1024.0 >= 1024.0) {
                            size = String.format("%.2f", ((double) new File(item).length() / (1024 * 1024))) + " Mb";
                        } else {
                            size = String.format("%.2f", ((double) new File(item).length() / 1024)) + " Kb";
                        }
                        new AlertDialog.Builder(ShowAllFIlesActivity.this)
                                .setTitle(new File(item).getName()).setMessage("Path: " + new File(item).getAbsolutePath() + "\nSize: " + size)
                                .show();
                        break;
                }
            }
        });
        builder.show();
    }
}
