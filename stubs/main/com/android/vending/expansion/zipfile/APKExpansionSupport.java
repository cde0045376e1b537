// Stand-in for the APK expansion zip library (not served): a small working replacement.
package com.android.vending.expansion.zipfile;

import java.io.IOException;

public class APKExpansionSupport {
	// Opens the files in order; entries of later files (patches) override earlier ones.
	public static ZipResourceFile getResourceZipFile(String[] expansionFiles) throws IOException {
		ZipResourceFile result = null;
		for (String fileName : expansionFiles) {
			if (result == null)
				result = new ZipResourceFile(fileName);
			else
				result.addPatchFile(fileName);
		}
		return result;
	}
}
