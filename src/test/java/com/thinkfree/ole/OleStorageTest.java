package com.thinkfree.ole;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.ole2.PoiOleFileSystem;
import com.tf.ole2.PoiPropertySet;
import com.thinkfree.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** OLE2 storage of the binary Office files, handed on to Apache POI. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OleStorageTest {

	@Test
	public void writtenStorageReadsBack() throws Exception {
		WritableOleFileSystem fs = new PoiOleFileSystem();
		WritableStorageEntry root = (WritableStorageEntry) fs.getRoot();
		root.setCLSID(ClassID.CLSID_EXCEL);
		root.addStreamEntry("Workbook", RoBinary.wrap(new byte[] { 9, 8, 7 }));
		WritableStorageEntry vba = root.addStorageEntry("VBA", new byte[16]);
		vba.addStreamEntry("dir", RoBinary.wrap(new byte[5000]));
		PropertySet info = PoiPropertySet.createSummaryInformation();
		info.setProperty(2, "Budget"); // the title
		fs.addPropertySet("\u0005SummaryInformation", info);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		fs.writeTo(out);

		StorageEntry read = OleFileSystemFactory.getShared().openFileSystem(RoBinary.wrap(out.toByteArray()), null)
				.getRoot();
		String[] names = read.getEntryNames();
		Arrays.sort(names);
		assertEquals(Arrays.asList("\u0005SummaryInformation", "VBA", "Workbook"), Arrays.asList(names));
		assertArrayEquals(ClassID.CLSID_EXCEL, read.getCLSID());
		StreamEntry workbook = (StreamEntry) read.getEntry("Workbook");
		assertTrue(workbook.isStream());
		assertArrayEquals(new byte[] { 9, 8, 7 }, workbook.getBinary().getBytes());
		StorageEntry readVba = (StorageEntry) read.getEntry("VBA");
		assertEquals(5000, ((StreamEntry) readVba.getEntry("dir")).getBinary().getSize());
		assertNull(read.getEntry("PROJECT"));

		// a storage copied into a new file keeps its streams
		WritableOleFileSystem copy = new PoiOleFileSystem();
		((WritableStorageEntry) copy.getRoot()).copyStorageFrom(readVba);
		StorageEntry copied = (StorageEntry) copy.getRoot().getEntry("VBA");
		assertEquals(5000, ((StreamEntry) copied.getEntry("dir")).getBinary().getSize());
	}
}
