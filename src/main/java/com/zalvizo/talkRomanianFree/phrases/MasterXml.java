/*
 * Reads the bundled master.xml asset once into a list of categories of phrases, choosing each
 * label in the device's language with English as the fallback, and each spoken phrase in the
 * configured talk language. A pull-parser loop sends every start and end tag to handleStartTag and
 * handleEndTag, which share cursor state: the open category and phrase, the fallback strings, and
 * a flag for being inside the category-name StaticString. Start tags fill the open objects from
 * attributes; end tags apply fallbacks, drop incomplete entries and append copies to the result.
 * getInstance builds and caches the only instance, and an optional listener gets a progress value
 * on each start tag.
 */
package com.zalvizo.talkRomanianFree.phrases;

import android.content.Context;
import android.util.Log;

import com.zalvizo.talkRomanianFree.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MasterXml {

	private static final String DEBUG_TAG = "MasterXml";
	private static final int STATIC_STRING = 0;
	private static final int CATEGORY = 1;
	private static final int TITLE = 2;
	private static final int TEXT = 3;
	private static final int PHRASE = 4;

	/**
	 * Language codes share one map with the tag codes; the language names come from the device
	 * locale, the talkLanguage resource and the literal "English".
	 */
	private static final int DEVICE_LANGUAGE = 5;
	private static final int TALK_LANGUAGE = 6;
	private static final int ENGLISH = 7;

	private String deviceLanguage;
	private String talkLanguage;
	private List<Category> categories;

	/**
	 * True only between the start and end of a StaticString whose name attribute is "Category".
	 * While it is true, Text tags set categoryName instead of phrase text.
	 */
	private boolean staticStringFlag = false;
	/**
	 * label shown in front of a category title, in the device language
	 */
	private String categoryName = null;
	/**
	 * used as translation fall back
	 */
	private String defaultCategoryName = null;
	/**
	 * used as translation fall back
	 */
	private String defaultTitle = null;

	/**
	 * The category and phrase currently open in the document; null outside them, and Title and
	 * Text tags are ignored while they are null.
	 */
	private Category category = null;
	private Phrase phrase = null;

	/**
	 * used as translation fall back
	 */
	private String defaultLabel = null;

	private Map<String, Integer> map;
	private XmlPullParser parser;
	private Context context;
	private MasterXmlProgressListener listener;

	/**
	 * Counts start tags, including unknown ones, but only while a listener is set.
	 */
	private int tagCounter = 0;

	/**
	 * Once set, later getInstance calls return this object and ignore their context and listener.
	 */
	private static MasterXml instance = null;

	/**
	 * An empty array means every category with phrases is kept.
	 */
	private List<String> allowedCategories;

	public static MasterXml getInstance(Context context, final MasterXmlProgressListener listener) {
		if (MasterXml.instance == null) {
			String talkLanguage = context.getResources().getString(R.string.talkLanguage);
			// The English display name of the default locale, e.g. "German" for a German locale;
			// it must match the lang attributes in master.xml to be used.
			String deviceLanguage = Locale.getDefault().getDisplayLanguage(Locale.ENGLISH);
			MasterXml.instance = new MasterXml(context, deviceLanguage, talkLanguage);
			MasterXml.instance.setListener(listener);
			// Parsing runs before the info category is appended, so info is always last in the
			// list.
			MasterXml.instance.parse();
			// add info category:
			Category info = new Category();
			info.setName("info");
			info.setTitle("Info");
			MasterXml.instance.addCategory(info);

		}

		return MasterXml.instance;
	}

	private MasterXml(Context context, final String deviceLanguage, final String talkLanguage) {
		this.context = context;
		this.deviceLanguage = deviceLanguage;
		this.talkLanguage = talkLanguage;
		this.categories = new ArrayList<Category>();
		this.allowedCategories = Arrays.asList(this.context.getResources().getStringArray(R.array.allowedCategories));
	}

	public void setListener(final MasterXmlProgressListener listener) {
		this.listener = listener;
	}

	/**
	 * IO and XML errors are printed and swallowed, leaving whatever categories were added before
	 * the failure.
	 */
	public void parse() {
		// we can define the file input stream directly with newPullParser.setInput():
		try (InputStream inputStream = new BufferedInputStream(this.context.getAssets().open("master.xml"))) {
			XmlPullParserFactory pullParserFactory;

			pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setValidating(false);
			this.parser = pullParserFactory.newPullParser();
			this.parser.setInput(inputStream, null);

			this.map = new HashMap<String, Integer>();
			this.map.put("StaticString", MasterXml.STATIC_STRING);
			this.map.put("Category", MasterXml.CATEGORY);
			this.map.put("Title", MasterXml.TITLE);
			this.map.put("Text", MasterXml.TEXT);
			this.map.put("Phrase", MasterXml.PHRASE);
			// Later puts overwrite earlier ones. If the device language is English, "English" ends
			// up mapped to ENGLISH, and English values arrive through the fallback path. If the
			// device language equals the talk language, it maps to TALK_LANGUAGE, so labels fall
			// back to English.
			this.map.put(this.deviceLanguage, MasterXml.DEVICE_LANGUAGE);
			this.map.put(this.talkLanguage, MasterXml.TALK_LANGUAGE);
			this.map.put("English", MasterXml.ENGLISH);

			// Only start and end tags are dispatched; all values come from attributes, so text
			// events are skipped.
			for (int eventType = this.parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = this.parser
					.next()) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						this.handleStartTag(this.parser.getName());
						break;

					case XmlPullParser.END_TAG:
						this.handleEndTag(this.parser.getName());
						break;
				}
			}
			for (Category c : this.categories) {
				Log.d(MasterXml.DEBUG_TAG, "--- " + c.getTitle() + " ---");
				for (Phrase p : c.getPhrases()) {
					Log.d(MasterXml.DEBUG_TAG, p.getLabel() + "\t -> \t" + p.getPhrase() + "\t [" + p.getFileName() + "]");
				}
			}
		}
		catch (IOException e) {
			System.err.println("IOException: " + e.getMessage());
		}
		catch (XmlPullParserException e) {
			System.err.println("XmlPullParserException: " + e.getMessage());
		}
	}

	private void handleStartTag(final String name) {
		String lang;
		Integer tag = this.map.get(name);

		if (tag != null) {
			switch (tag) {
				case STATIC_STRING:
					String attribute = this.parser.getAttributeValue(null, "name");
					// Only the StaticString named "Category" starts the category-name section.
					if ((this.map.get(attribute) != null) && (this.map.get(attribute) == MasterXml.CATEGORY)) {
						this.staticStringFlag = true;
					}
					break;

				case CATEGORY:
					this.category = new Category();
					// Cleared so that a category with no English title doesn't inherit the
					// previous one.
					this.defaultTitle = null;
					attribute = this.parser.getAttributeValue(null, "name");
					this.category.setName(attribute);
					break;

				case TITLE:
					if (this.category != null) {
						lang = this.parser.getAttributeValue(null, "lang");
						// A device-language title is set directly, while an English one is only
						// kept for the end-tag fallback.
						if ((this.map.get(lang) != null) && (this.map.get(lang) == MasterXml.DEVICE_LANGUAGE)) {
							String title = this.parser.getAttributeValue(null, "value");
							this.category.setTitle(title);
						}
						else if ((this.map.get(lang) != null) && (this.map.get(lang) == MasterXml.ENGLISH)) {
							this.defaultTitle = this.parser.getAttributeValue(null, "value");
						}
					}
					break;

				case TEXT:
					if (this.staticStringFlag) {
						lang = this.parser.getAttributeValue(null, "lang");
						if ((this.map.get(lang) != null) && (this.map.get(lang) == MasterXml.DEVICE_LANGUAGE)) {
							this.setCategoryName(this.parser.getAttributeValue(null, "value"));
						}
						else if ((this.map.get(lang) != null) && (this.map.get(lang) == MasterXml.ENGLISH)) {
							this.defaultCategoryName = this.parser.getAttributeValue(null, "value");
						}
					}
					else {
						// read the phrase text for one of the known languages
						if (this.phrase != null) {
							lang = this.parser.getAttributeValue(null, "lang");

							if (this.map.get(lang) != null) {

								switch (this.map.get(lang)) {
									case DEVICE_LANGUAGE:
										this.phrase.setLabel(this.parser.getAttributeValue(null, "value"));
										break;
									case TALK_LANGUAGE:
										// A non-empty wavText takes priority over value as the
										// spoken text.
										String wavText = this.parser.getAttributeValue(null, "wavText");
										if (this.isNotEmpty(wavText)) {
											this.phrase.setPhrase(wavText);
										}
										else {
											this.phrase.setPhrase(this.parser.getAttributeValue(null, "value"));
										}
										break;
									case ENGLISH:
										this.defaultLabel = this.parser.getAttributeValue(null, "value");
										break;
								}
							}
						}
					}
					break;

				case PHRASE:
					// new empty Phrase POJO
					this.phrase = new Phrase();
					// empty, not null: the phrase buttons are sorted by label
					this.defaultLabel = "";
					attribute = this.parser.getAttributeValue(null, "file");
					// For example, file="hello" gives "hello.wav".
					this.phrase.setFileName(attribute + ".wav");
					break;
			}
		}

		// update progress if listener is set:
		if (this.listener != null) {
			// For example, the 1000th counted start tag reports 25; beyond 4000 tags the value
			// exceeds 100.
			int progress = (int) ((++this.tagCounter / 4000f) * 100f);
			this.listener.onProgress(progress);
		}
	}

	private void handleEndTag(final String name) {
		Integer tag = this.map.get(name);
		if (tag != null) {
			switch (tag) {
				case STATIC_STRING:
					// set static string to false
					if (this.staticStringFlag) {
						this.staticStringFlag = false;
					}
					// in case we didn't found a title for the language, set the last/default title
					if (this.isEmpty(this.getCategoryName())) {
						this.setCategoryName(this.defaultCategoryName);
					}
					break;
				case CATEGORY:
					// add all finally created/filled classes to list with all collected data from the XML:
					Assert.assertNotNull(this.category);
					if (this.isEmpty(this.category.getTitle())) {
						this.category.setTitle(this.defaultTitle);
					}
					// only add category if it has at least one phrase
					if (this.category.getPhrases().size() > 0) {

						// only add categories that have defined in config:
						if (this.allowedCategories.size() == 0) {
							// add all categories
							this.addCategory(new Category(this.category));
						}
						else {
							// A name listed twice in allowedCategories adds the category twice; a
							// null category name matches nothing.
							for (String c : this.allowedCategories) {
								if (c.equals(this.category.getName())) {
									this.addCategory(new Category(this.category));
								}
							}
						}
					}
					this.category = null;
					break;
				case PHRASE:
					Assert.assertNotNull(this.category);
					Assert.assertNotNull(this.phrase);
					// in case we didn't found a label for the language, set this phrase's English label
					if (this.isEmpty(this.phrase.getLabel())) {
						this.phrase.setLabel(this.defaultLabel);
					}
					// only create a new button in case a foreign phrase exists for this button:
					if (this.isNotEmpty(this.phrase.getPhrase())) {
						this.category.addPhrase(new Phrase(this.phrase));
					}
					// Reset so that Text tags outside a Phrase are ignored.
					this.phrase = null;
					break;
			}
		}
	}

	public String getCategoryName() {
		return this.categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getDeviceLanguage() {
		return this.deviceLanguage;
	}

	public String getTalkLanguage() {
		return this.talkLanguage;
	}

	public List<Category> getCategories() {
		return this.categories;
	}

	/**
	 * Also used by getInstance to append the info category after parsing.
	 */
	public void addCategory(final Category category) {
		this.categories.add(category);
	}

	/**
	 * Treats null and "" alike, which drives every fallback above.
	 */
	private boolean isEmpty(final String string) {
		return (string == null) || string.equals("");
	}

	private boolean isNotEmpty(final String string) {
		return !this.isEmpty(string);
	}

	/**
	 * Receives the percentage computed on each start tag during parse.
	 */
	public interface MasterXmlProgressListener {

		/**
		 * handle progress in percent
		 * 
		 * @param progress
		 */
		public void onProgress(int progress);

	}

}
