package apps;

import android.util.Log;

import app.bxml.Attribute;
import app.bxml.BxmlParser;
import app.bxml.Element;
import app.bxml.ParseListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.jar.JarFile;

/**
 * Collects activity and receiver components, each with the intent action names declared under it,
 * from an APK's manifest.
 */
public class ManifestParser
{
	public String packageName;
	public ArrayList<ManifestComponent> activities = new ArrayList<ManifestComponent>();

	public static class ManifestComponent {
		public String name;
		public ArrayList<String> actions = new ArrayList<String>();
	}
	public ManifestComponent current = null;

	/**
	 * Returns false only for a null package or when the APK can't be opened. A parse failure is
	 * logged and still returns true with whatever was collected.
	 */
	public boolean parseManifest(String own_package, String apkFileName)
	{
		if (own_package == null)
			return false;
		packageName = own_package;
		// Reset state so a reused instance doesn't mix in results from a previous APK.
		current = null;
		activities.clear();

		JarFile jf = null;
		InputStream in = null;
		try
		{
			jf = new JarFile(apkFileName);
			in = jf.getInputStream(jf.getEntry("AndroidManifest.xml"));

			try
			{
				BxmlParser parser = new BxmlParser(new ParseListener()
					{
						public String name = null;

						@Override
						public void endElement(String arg0) {

						}

						@Override
						public void endDocument() {

						}

						@Override
						public void startElement(Element e) {
							name = e.name;
							if (name.equals("activity") || name.equals("receiver")) {
								int j = 0;
								// A component without a name attribute is still added, with a null
								// name.
								current = new ManifestComponent();
								for(; j < e.attributes.size(); ++j) {
									Attribute a = e.attributes.get(j);
									if (a.name.equals("name")) {
										// For package "com.x", ".Main" and "Main" both become
										// "com.x.Main".
										current.name = a.value;
										// Relative class names are resolved against the package name
										if (current.name.startsWith("."))
											current.name = packageName + current.name;
										else if (!current.name.contains("."))
											current.name = packageName + "." + current.name;
										break;
									}
								}
								activities.add(current);
							}
							else if (name.equals("action") && current != null) {
								// endElement never clears current, so an action goes to the most
								// recently started activity or receiver.
								int j = 0;
								for(; j < e.attributes.size(); ++j) {
									Attribute a = e.attributes.get(j);
									if (a.name.equals("name")) {
										current.actions.add(a.value);
									}
								}
							}
						}
					});
				parser.parse(in);
			}
			catch(Exception ex)
			{
				Log.w("util.apps", "Fail to parse Android Manifest.xml from APK " + own_package, ex);
			}
		}
		catch(Error ex)
		{
			// The inner catch handles only Exceptions, so an Error from either opening or parsing
			// ends up here.
			Log.e("util.apps", "Failed to open manifest.xml from APK " + own_package);
			System.gc();
			return false;
		}
		catch(Exception ex)
		{
			Log.e("util.apps", "Failed to open manifest.xml from APK " + own_package, ex);
			return false;
		}
		finally
		{
			// Close the entry stream before the jar that owns it.
			try
			{
				if (in != null)
					in.close();
			}
			catch(IOException ignore)
			{
			}

			if (jf != null)
			{
				try
				{
					jf.close();
				}
				catch(IOException ignore)
				{
				}
			}
		}		
		return true;
	}
}
