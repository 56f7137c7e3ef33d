/*
 * Reads the binary AndroidManifest.xml inside an APK and collects each activity and receiver, with
 * its full class name and the intent action names declared under it. parseManifest resets the
 * shared state, opens the APK as a jar, and streams the manifest entry through BxmlParser.
 * BxmlParser's ParseCallback fills activities and tracks the open component in currentComponent.
 * An open failure returns false, but a parse failure is only logged and still returns true with
 * whatever was collected.
 */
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

public class ManifestParser
{
	public String packageName;
	public ArrayList<ManifestComponent> activities = new ArrayList<ManifestComponent>();

	public static class ManifestComponent {
		public String name;
		public ArrayList<String> actions = new ArrayList<String>();
	}
	/**
	 * Null before the first activity or receiver, and after a service, provider or activity-alias,
	 * so actions seen then are dropped.
	 */
	public ManifestComponent currentComponent = null;

	/**
	 * Receives the parser's elements; tag is the name of the last element started.
	 */
	public static class ParseCallback implements ParseListener {
		public String tag = null;
		public final ManifestParser parser;

		public ParseCallback(ManifestParser parser) {
			this.parser = parser;
		}

		@Override
		public void onDocumentStart(Object document) {

		}

		@Override
		public void onDocumentEnd() {

		}

		@Override
		public void onElement(Element e) {
			tag = e.name;
			if (tag.equals("activity") || tag.equals("receiver")) {
				int j = 0;
				parser.currentComponent = new ManifestComponent();
				for(; j < e.attributes.size(); ++j) {
					Attribute a = e.attributes.get(j);
					if (a.name.equals("name")) {
						// With package "com.example", ".Main" and "Main" both become
						// "com.example.Main", while "a.b.Main" is kept as given.
						parser.currentComponent.name = a.value;
						// Relative class names are resolved against the package name
						if (parser.currentComponent.name.startsWith("."))
							parser.currentComponent.name = parser.packageName + parser.currentComponent.name;
						else if (!parser.currentComponent.name.contains("."))
							parser.currentComponent.name = parser.packageName + "." + parser.currentComponent.name;
						// Only the first name attribute is used.
						break;
					}
				}
				// The component is listed even when it has no name attribute, leaving its name
				// null.
				parser.activities.add(parser.currentComponent);
			}
			else if (tag.equals("service") || tag.equals("provider") || tag.equals("activity-alias")) {
				parser.currentComponent = null;
			}
			else if (tag.equals("action") && parser.currentComponent != null) {
				// currentComponent is cleared when any other component starts, so
				// an action goes to the activity or receiver that encloses it.
				int j = 0;
				for(; j < e.attributes.size(); ++j) {
					Attribute a = e.attributes.get(j);
					if (a.name.equals("name")) {
						// Every name attribute on the action element is added, so one element can
						// add more than one action.
						parser.currentComponent.actions.add(a.value);
					}
				}
			}
		}
	}

	public static void resetComponent(ManifestParser parser, ManifestComponent component) {
		parser.currentComponent = component;
	}


	public boolean parseManifest(String own_package, String apkFileName)
	{
		if (own_package == null)
			return false;
		// Resetting these state fields first keeps a repeated call from adding to the previous
		// APK's results.
		packageName = own_package;
		currentComponent = null;
		activities.clear();

		JarFile jf = null;
		InputStream in = null;
		try
		{
			jf = new JarFile(apkFileName);
			in = jf.getInputStream(jf.getEntry("AndroidManifest.xml"));

			try
			{
				BxmlParser parser = new BxmlParser(new ParseCallback(this));
				parser.parse(in);
			}
			catch(Exception ex)
			{
				Log.w("util.apps", "Fail to parse Android Manifest.xml from APK " + own_package, ex);
			}
		}
		catch(Error ex)
		{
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
			// Both the stream and the jar are closed on every path, and failures while closing are
			// ignored.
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
