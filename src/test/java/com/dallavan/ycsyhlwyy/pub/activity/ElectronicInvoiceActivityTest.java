/*
 * Exercises the electronic invoice list: a logged-in user opens it by route, and the test checks
 * an amount and two invoice numbers. It then downloads both PDFs one after the other, checks that
 * each file lands in the store dir, and taps the offer dialog's open button, which ends in a toast
 * because no PDF viewer is installed. row() climbs from a found text view to its list item so each
 * row's own download button can be clicked.
 */
package com.dallavan.ycsyhlwyy.pub.activity;

import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.common.CommonTesting.toast;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.next;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.open;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dallavan.common.LocalData;
import com.dallavan.common.activity.StandardDialogActivity;
import com.dallavan.ycsyhlwyy.pub.R;
import com.dallavan.ycsyhlwyy.pub.Shell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ElectronicInvoiceActivityTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        Shell.freshApp();
        // Both files are deleted first, so the exists and content checks prove this run downloaded
        // them.
        new File(LocalData.getStoreDir() + "FP20240301001.pdf").delete();
        new File(LocalData.getStoreDir() + "FP20240305002.pdf").delete();
    }

    /** The user's invoices list; each downloads as a PDF (one after the other) which is then offered for opening. */
    @Test
    public void listsInvoicesAndDownloadsTheirPdfs() throws Exception {
        loginAs("13800000000");
        ElectronicInvoiceActivity invoices = open("/app/ElectronicInvoiceActivity", ElectronicInvoiceActivity.class);
        View root = invoices.getWindow().getDecorView();
        Shell.text(root, "¥ 35.50");
        // The second row is taken before any click, while the list is certainly on screen.
        View second = row(Shell.text(root, "FP20240305002"));

        click(row(Shell.text(root, "FP20240301001")).findViewById(R.id.tv_dzfpxz_item_electronic_invoice));
        StandardDialogActivity offer = next(StandardDialogActivity.class);
        File pdf = new File(LocalData.getStoreDir() + "FP20240301001.pdf");
        // ISO-8859-1 maps every byte to one char, so binary data decodes without error and the
        // prefix check sees the file's first four bytes.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertTrue(offer.getIntent().getBundleExtra("Bundle").getString("content").contains(pdf.getPath()));

        click(second.findViewById(R.id.tv_dzfpxz_item_electronic_invoice));// a second download
        next(StandardDialogActivity.class);
        assertTrue(new File(LocalData.getStoreDir() + "FP20240305002.pdf").exists());

        // The open button of the last dialog shown; with no viewer app present, the toast text
        // below is the expected outcome.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_dialog1));// 打开
        waitUntil(() -> "未安装WPS Office,无法查看PDF文件".equals(toast()));
    }

    /**
     * Walks up parents until the view's parent is a RecyclerView, i.e. returns the item view
     * itself. If v is not inside a RecyclerView, the loop reaches the top of the tree and fails
     * with an exception.
     */
    private static View row(View v) {
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
