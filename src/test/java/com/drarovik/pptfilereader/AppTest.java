/*
 * Runs the app under Robolectric with native graphics, against a local document viewer server and
 * files written to the emulated external storage. Helpers start from the main screen, follow each
 * started intent into the next activity, and drive menus, long-press options and dialogs. The
 * AsyncTask executor runs tasks inline, so a file scan finishes before the assertions run. Each
 * test checks what a user would see: listed names, files on disk, uploaded bytes, dialog text and
 * PDF contents.
 */
package com.drarovik.pptfilereader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.drarovik.pptfilereader.ppt.*;
import com.drarovik.pptfilereader.ppt.Util;
import com.tom_roush.pdfbox.pdmodel.*;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {
    /**
     * Temporary folder where the server stores uploads, shared by every test in the class.
     */
    private static File uploads;
    /**
     * Robolectric gives each test fresh external storage, so files written here do not carry over
     * to the next test.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    /**
     * Port 0 lets the system pick a free port. The "docviewer" property is the key server() reads,
     * so every upload in these tests goes to this local server.
     */
    @BeforeClass
    public static void startDocViewer() throws IOException {
        uploads = Files.createTempDirectory("uploads").toFile();
        int port = docviewer.DocViewerServer.start(0, uploads).getAddress().getPort();
        System.setProperty("docviewer", "http://127.0.0.1:" + port + "/cloudx/");
    }

    /**
     * Running AsyncTasks inline on the calling thread lets the scan and its callback complete
     * inside the click that started them.
     */
    @Before
    public void setUp() throws ReflectiveOperationException {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider caches its roots, but each test has new external storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Parent folders are created first, so nested names such as "talks/deck.pptx" can be written.
     */
    private File write(String name, byte[] data) throws IOException {
        File file = new File(storage, name);
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), data).toFile();
    }

    /**
     * Writes one-byte files and returns the last one, so touch("b.pdf", "old.pdf") returns
     * old.pdf.
     */
    private File touch(String... names) throws IOException {
        File file = null;
        for (String name : names) {
            file = write(name, new byte[1]);
        }
        return file;
    }

    /**
     * Adds one slide with one text box per text and saves it in the format of the given show: .ppt
     * for HSLFSlideShow, .pptx for XMLSlideShow.
     */
    private File slides(String name, SlideShow<?, ?> show, String... texts) throws IOException {
        for (String text : texts) {
            show.createSlide().createTextBox().setText(text);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        show.write(out);
        return write(name, out.toByteArray());
    }

    /**
     * The first child of the content frame, which is the view each activity passed to
     * setContentView.
     */
    private static ViewGroup root(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * For viewers built as a scroll view around a text view, this is the displayed text.
     */
    private static String text(Activity activity) {
        return ((TextView) root(activity).getChildAt(0)).getText().toString();
    }

    /**
     * Checks that the next started intent targets the expected class, builds that activity from
     * the same intent through its full lifecycle, and idles the main looper so posted work runs
     * before the test continues.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Child 0 of the main screen is the PPT button and child 1 is the PDF button.
     */
    private static ShowAllFIlesActivity list(boolean ppt) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        root(main).getChildAt(ppt ? 0 : 1).performClick();
        return follow(main, ShowAllFIlesActivity.class);
    }

    private static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.doc_grid);
    }

    /**
     * Joins the "name" entries of an adapter's map items with spaces, so it serves both the grid
     * and the list view.
     */
    private static String names(AdapterView<?> view) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < view.getCount(); i++) {
            names.append(((Map<?, ?>) view.getAdapter().getItem(i)).get("name")).append(' ');
        }
        return names.toString().trim();
    }

    /**
     * Assumes names contain no spaces. A name that is not listed gives index -1.
     */
    private static void click(ShowAllFIlesActivity activity, String name) {
        List<String> names = Arrays.asList(names(grid(activity)).split(" "));
        grid(activity).performItemClick(null, names.indexOf(name), 0);
    }

    /**
     * Opens the three-dot popup and calls its listener directly with the chosen item. The menu is
     * returned so the test can check item visibility after the click has been handled.
     */
    private static Menu menu(ShowAllFIlesActivity activity, int item) {
        activity.findViewById(R.id.img_threedotmenu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        shadowOf(getMainLooper()).idle();
        return menu.getMenu();
    }

    /**
     * Long-presses the first item and picks an entry from the dialog list by index. The tests use
     * 0 for rename, 1 for share, 2 for delete and 3 for properties. Returns whatever dialog is
     * latest after the pick.
     */
    private static AlertDialog option(ShowAllFIlesActivity activity, int option) {
        grid(activity).getOnItemLongClickListener().onItemLongClick(grid(activity), null, 0, 0);
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(option);
        shadowOf(getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Delivers an OK result carrying the Uri for the given request and returns the activity
     * started next, or null if none was started.
     */
    private static Intent result(ShowAllFIlesActivity activity, Intent request, Uri uri) {
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The labels are only printed. The assertion uses a default of true, so a missing extra fails
     * just like a wrong one.
     */
    @Test
    public void startShowsBothButtons() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        System.out.println("Screen: " + ((Button) root(main).getChildAt(0)).getText() + " | "
                + ((Button) root(main).getChildAt(1)).getText());
        root(main).getChildAt(1).performClick();
        assertFalse(shadowOf(main).getNextStartedActivity().getBooleanExtra("isPPT", true));
    }

    /**
     * In PPT mode the root-level doc.pdf and notes.txt must be ignored and the .pptx inside a
     * subfolder found. PDF mode on the same storage then lists only doc.pdf.
     */
    @Test
    public void listFindsFilesInFolders() throws IOException {
        File pptx = touch("doc.pdf", "notes.txt", "talks/deck.pptx");
        ShowAllFIlesActivity activity = list(true);
        assertEquals("PPT Files", ((TextView) activity.findViewById(R.id.txt_backIcon)).getText().toString());
        assertEquals("deck.pptx", names(grid(activity)));
        View item = grid(activity).getAdapter().getView(0, null, grid(activity));
        assertEquals(DateFormat.getDateInstance().format(new Date(pptx.lastModified())),
                ((TextView) item.findViewById(R.id.txt_date)).getText().toString());
        assertEquals("doc.pdf", names(grid(list(false))));
    }

    /**
     * Switching views hides the other view. The create-PDF menu item is hidden in PPT mode and
     * stays visible in PDF mode.
     */
    @Test
    public void menuSwitchesToListAndHidesPdfItemsInPptMode() throws IOException {
        touch("a.ppt");
        ShowAllFIlesActivity activity = list(true);
        assertFalse(menu(activity, R.id.ic_list).findItem(R.id.ic_create_pdf).isVisible());
        ListView listView = activity.findViewById(R.id.doc_list_view);
        assertEquals(View.GONE, grid(activity).getVisibility());
        assertEquals("a.ppt", names(listView));
        menu(activity, R.id.ic_grid);
        assertEquals(View.GONE, listView.getVisibility());
        assertTrue(menu(list(false), R.id.ic_grid).findItem(R.id.ic_create_pdf).isVisible());
    }

    /**
     * Checks case-insensitive order: "C.pdf" comes after "b.pdf", whereas a plain code-point sort
     * would put it first.
     */
    @Test
    public void sortOrdersByNameIgnoringCase() throws IOException {
        touch("b.pdf", "C.pdf", "a.pdf");
        ShowAllFIlesActivity activity = list(false);
        menu(activity, R.id.ic_sort);
        assertEquals("a.pdf b.pdf C.pdf", names(grid(activity)));
    }

    @Test
    public void searchOpensThePickedFile() throws IOException {
        File beta = touch("alpha.pdf", "beta.pdf");
        // An executor that drops tasks means this first activity's scan never runs, so search and
        // the list switch are exercised while no files are loaded.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        ShowAllFIlesActivity scanning = list(false);
        scanning.findViewById(R.id.img_serach).performClick();
        menu(scanning, R.id.ic_list);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShowAllFIlesActivity activity = list(false);
        menu(activity, R.id.ic_sort);
        activity.findViewById(R.id.img_serach).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("BET");
        ListView found = dialog.findViewById(android.R.id.list);
        assertEquals(1, found.getCount());
        shadowOf(found).performItemClick(0);
        assertEquals(beta.getPath(), follow(activity, ActivityShowPDF.class).getIntent().getStringExtra("path"));
    }

    /**
     * The server must hold the uploaded bytes under the name it returned, and the web view must
     * load that upload. The first HTTP error is tolerated. The second one falls back to the local
     * viewer, which shows the slide text.
     */
    @Test
    public void pptxIsUploadedAndFallsBackToTheLocalViewer() throws IOException {
        File pptx = slides("deck.pptx", new XMLSlideShow(), "Hello");
        ShowAllFIlesActivity activity = list(true);
        click(activity, "deck.pptx");
        OpenFileActivity viewer = follow(activity, OpenFileActivity.class);
        assertArrayEquals(Files.readAllBytes(pptx.toPath()), Files.readAllBytes(new File(uploads, Util.uploadedName).toPath()));
        WebView web = viewer.findViewById(R.id.containWebView);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains(Util.server() + "uploads/" + Util.uploadedName));
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, null, null);
        assertNull(shadowOf(viewer).getNextStartedActivity());
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, null, null);
        assertTrue(text(follow(viewer, LocalViewerActivity.class)).contains("Hello"));
    }

    @Test
    public void pptShowsEverySlideInOrder() throws IOException {
        // Builds the older binary format, and the local viewer must list both slides in order.
        slides("old.ppt", new HSLFSlideShow(), "First slide", "Second slide");
        ShowAllFIlesActivity activity = list(true);
        click(activity, "old.ppt");
        assertTrue(text(follow(activity, LocalViewerActivity.class)).matches("(?s).*First slide.*Second slide.*"));
    }

    @Test
    public void pdfShowsEveryPage() throws IOException {
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(new File(storage, "two.pdf"));
        }
        ShowAllFIlesActivity activity = list(false);
        click(activity, "two.pdf");
        ActivityShowPDF viewer = follow(activity, ActivityShowPDF.class);
        // The scroll view's child is the pages layout, and two pages give two image views.
        assertEquals(2, ((ViewGroup) root(viewer).getChildAt(0)).getChildCount());
        assertEquals("two.pdf", viewer.getSupportActionBar().getTitle());
    }

    /**
     * Enters the new name in the rename dialog's custom view and confirms it.
     */
    private static void rename(ShowAllFIlesActivity activity, String name) {
        AlertDialog dialog = option(activity, 0);
        ((EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * After the sort, position 0 is b.pdf. Renaming it to "old" clashes with old.pdf and
     * "missing/new" points into an absent folder, so both leave the list unchanged and the second
     * shows a toast. "new" becomes new.pdf and the extension is kept, as "talk" becomes talk.pptx.
     */
    @Test
    public void renameMovesTheFileOnlyWhenItCan() throws IOException {
        File file = touch("b.pdf", "old.pdf");
        ShowAllFIlesActivity activity = list(false);
        menu(activity, R.id.ic_sort);
        rename(activity, "old");
        rename(activity, "missing/new");
        assertEquals("b.pdf old.pdf", names(grid(activity)));
        assertEquals("Rename failed", ShadowToast.getTextOfLatestToast());
        rename(activity, "new");
        assertTrue(file.exists());
        assertEquals("old.pdf new.pdf", names(grid(activity)));
        touch("deck.pptx");
        rename(list(true), "talk");
        assertTrue(new File(storage, "talk.pptx").exists());
    }

    @Test
    public void shareSendsAContentUri() throws IOException {
        write("doc.pdf", "data".getBytes());
        ShowAllFIlesActivity activity = list(false);
        option(activity, 1);
        // The share intent's stream extra must be a content Uri whose data can be read back
        // through the resolver.
        Uri uri = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("data", new BufferedReader(new InputStreamReader(activity.getContentResolver().openInputStream(uri))).readLine());
    }

    @Test
    public void deleteRemovesTheFile() throws IOException {
        File file = touch("doc.pdf");
        ShowAllFIlesActivity activity = list(false);
        option(activity, 2);
        assertFalse(file.exists());
        assertEquals(0, grid(activity).getCount());
    }

    @Test
    public void propertiesShowPathAndSize() throws IOException {
        // 2048 bytes must read as 2.00 Kb, that is the size divided by 1024 with two decimals.
        File file = write("doc.pdf", new byte[2048]);
        AlertDialog dialog = option(list(false), 3);
        assertEquals("Path: " + file.getPath() + "\nSize: 2.00 Kb",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * A text file must start nothing. The 20 by 10 PNG must become NewCreatedPDF/photo.pdf with a
     * page 20 points wide.
     */
    @Test
    public void imageBecomesAPdfAndANonImageDoesNot() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File image = write("photo.png", png.toByteArray());
        ShowAllFIlesActivity activity = list(false);
        menu(activity, R.id.ic_image_pdf);
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertNull(result(activity, request, Uri.fromFile(touch("photo.txt"))));
        File pdf = new File(result(activity, request, Uri.fromFile(image)).getStringExtra("path"));
        assertEquals(new File(storage, "NewCreatedPDF/photo.pdf"), pdf);
        try (PDDocument document = PDDocument.load(pdf)) {
            assertEquals(20, document.getPage(0).getMediaBox().getWidth(), 0);
        }
    }

    @Test
    public void browsedPdfOpens() throws IOException {
        File file = write("doc.pdf", "data".getBytes());
        ShowAllFIlesActivity activity = list(false);
        menu(activity, R.id.ic_browse_pdf);
        // A FileProvider Uri under the package-name authority must resolve to a cache copy that
        // keeps the display name and the bytes.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
        File opened = new File(result(activity, shadowOf(activity).getNextStartedActivity(), uri).getStringExtra("path"));
        assertEquals("doc.pdf", opened.getName());
        assertArrayEquals("data".getBytes(), Files.readAllBytes(opened.toPath()));
    }

    @Test
    public void urlGoesToAViewerAndEmptyIsRejected() {
        ShowAllFIlesActivity activity = list(false);
        menu(activity, R.id.ic_url_pdf);
        PDFfromWebActivity web = follow(activity, PDFfromWebActivity.class);
        // An empty address gives a toast, while a filled one starts an activity whose data is that
        // Uri.
        web.findViewById(R.id.btn_sub).performClick();
        assertEquals("Enter Valid Url", ShadowToast.getTextOfLatestToast());
        ((EditText) web.findViewById(R.id.edt_url)).setText("http://127.0.0.1/a.pdf");
        web.findViewById(R.id.btn_sub).performClick();
        assertEquals(Uri.parse("http://127.0.0.1/a.pdf"), shadowOf(web).getNextStartedActivity().getData());
    }

    @Test
    public void createdPdfHoldsTheTextOnEnoughPages() throws IOException {
        ShowAllFIlesActivity activity = list(false);
        menu(activity, R.id.ic_create_pdf);
        NewPdf create = follow(activity, NewPdf.class);
        create.findViewById(R.id.btn_create).performClick();
        assertEquals("Enter name and text", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.edt_name)).setText("notes");
        ((EditText) create.findViewById(R.id.edt_text)).setText(new String(new char[3000]).replace("\0", "word "));
        create.findViewById(R.id.btn_create).performClick();
        File pdf = new File(follow(create, ActivityShowPDF.class).getIntent().getStringExtra("path"));
        assertEquals(new File(storage, "NewCreatedPDF/notes.pdf"), pdf);
        try (PDDocument document = PDDocument.load(pdf)) {
            assertTrue(document.getNumberOfPages() > 1);
            assertEquals(3000, new PDFTextStripper().getText(document).trim().split("\\s+").length);
        }
    }

    @Test
    public void privacyPolicyShowsItsText() {
        ShowAllFIlesActivity activity = list(true);
        menu(activity, R.id.ic_privacy_policy);
        PrivatePolicyActivity policy = follow(activity, PrivatePolicyActivity.class);
        // The viewer's text must equal the string resource exactly.
        assertEquals(policy.getString(R.string.privacy_policy), text(policy));
    }

    @Test
    public void titleGoesBack() {
        ShowAllFIlesActivity activity = list(true);
        // The title doubles as a back control, so clicking it finishes the list screen.
        activity.findViewById(R.id.txt_backIcon).performClick();
        assertTrue(activity.isFinishing());
    }
}
