/*
 * Builds the designer configuration for a Facebook publish activity. A static table maps each
 * connection label, such as "Feed (of a User)", to the ordered parameter names that connection
 * accepts, and marks required names with a tag suffix. When the form is built, the base form gets
 * a required Connection choice that lists every table key in sorted order, and this UI registers
 * itself to receive field changes. initModel then selects the user feed as the default connection.
 * The table keys, the Connection property name and the default must use the same label strings,
 * because the choice stores the full label.
 */
package com.tibco.plugin.facebook.activities;

import com.tibco.ae.designerapi.DesignerDocument;
import com.tibco.ae.designerapi.forms.ChoiceFormField;
import com.tibco.ae.designerapi.forms.ConfigForm;
import com.tibco.ae.designerapi.forms.ConfigFormField;
import com.tibco.ae.designerapi.forms.FieldChangeEvent;
import com.tibco.plugin.facebook.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Extends FBBaseActivityUI by adding a single Connection selection on top of the base form and
 * base model setup.
 */
public class FBPublishActivityUI extends FBBaseActivityUI {
	private static final long serialVersionUID = -5513324853232139989L;

	/**
	 * Returned by getResourceType to identify this activity's resource type; it is public and not
	 * final, so any code can reassign it.
	 */
	public static String TYPE = "facebook.activities.Publish";

	/**
	 * Suffix that marks a parameter name as mandatory; for example PROFILE_ID becomes "profileID"
	 * followed by this tag, while MESSAGE and MESSAGE_REQUIRED differ only by the suffix.
	 */
	public final static String REQUIRED_FIELD_TAG = "_**_";

	public final static String PROFILE_ID = "profileID" + REQUIRED_FIELD_TAG;
	public final static String PAGE_ID = "pageID" + REQUIRED_FIELD_TAG;
	public final static String OBJECT_ID = "objectID" + REQUIRED_FIELD_TAG;
	public final static String EVENT_ID = "eventID" + REQUIRED_FIELD_TAG;
	public final static String ALBUM_ID = "albumID" + REQUIRED_FIELD_TAG;

	/**
	 * Connection labels keep a short name before " (" and a target in parentheses; the
	 * parenthesised part keeps keys distinct, as with the two Feed and two Links entries.
	 */
	public final static String FEED_OF_USER = "Feed (of a User)";
	public final static String FEED_OF_PAGE = "Feed (of a Page)";
	public final static String FEED_OF_EVENT = "Feed (of an Event)";
	public final static String COMMENTS_OF_OBJ = "Comments (of an Object)";
	public final static String LIKES_OF_OBJ = "Likes (of an Object)";
	public final static String LINKS_OF_USER = "Links (of a User)";
	public final static String LINKS_OF_PAGE = "Links (of a Page)";
	public final static String ATTENDING_OF_EVENT = "Attending (of an Event)";
	public final static String MAYBE_OF_EVENT = "Maybe (of an Event)";
	public final static String DECLINED_OF_EVENT = "Declined (of an Event)";
	public final static String ALBUMS_OF_USER = "Albums (of a User)";
	public final static String INVITED_OF_EVENT = "Invited (of an Event)";
	public final static String BLOCKED_OF_PAGE = "Blocked (of a Page)";
	public final static String USER_REQUIRED = "user" + REQUIRED_FIELD_TAG;
	public final static String TABS_OF_PAGE = "Tabs (of a Page)";
	public final static String APPID_REQUIRED = "app_id" + REQUIRED_FIELD_TAG;
	public final static String SUBSCRIBEDAPP_OF_PAGE = "Subscribed_apps (of a Page)";
	public final static String MESSAGE_REQUIRED = "message" + REQUIRED_FIELD_TAG;
	public final static String MESSAGE = "message";
	public final static String PRIVACY = "privacy";
	public final static String PICTURE = "picture";
	public final static String NAME = "name";
	public final static String NAME_REQUIRED = "name" + REQUIRED_FIELD_TAG;
	public final static String CAPTION = "caption";
	public final static String DESCRIPTION = "description";
	public final static String SOURCE = "source";
	public final static String SOURCE_REQUIRED = "source" + REQUIRED_FIELD_TAG;
	public final static String SUBJECT = "subject";
	public final static String SUBJECT_REQUIRED = "subject" + REQUIRED_FIELD_TAG;
	public final static String START_TIME = "start_time";
	public final static String START_TIME_REQUIRED = "start_time" + REQUIRED_FIELD_TAG;
	public final static String END_TIME = "end_time";
	public final static String COORDINATES = "coordinates";
	public final static String COORDINATES_REQUIRED = "coordinates" + REQUIRED_FIELD_TAG;
	public final static String PLACE = "place";
	public final static String PLACE_REQUIRED = "place" + REQUIRED_FIELD_TAG;
	public final static String USERS = "users";
	public final static String TAGS = "tags";
	public final static String LINK = "link";
	public final static String LINK_REQUIRED = "link" + REQUIRED_FIELD_TAG;
	public final static String LOCATION = "location";
	public final static String LOCATION_ID = "location_id";
	public final static String PRIVACY_TYPE = "privacy_type";
	public final static String ACTIONS = "actions";
	public final static String OBJ_ATTACHMENT = "object_attachment";
	public final static String TARGETING = "targeting";
	public final static String PAGE_ABOUT = "about";
	public final static String GENERAL_INFO = "general_info";
	public final static String WEBSITE = "website";
	public final static String PHONE = "phone";
	public final static String COVER = "cover";
	public final static String OFFSET_Y = "offset_y";
	public final static String SOURCE_FILENAME = "source_filename";
	public final static String URL = "url";
	public final static String ADDITIONAL_PARAMETERS = "additional_parameters";
	public static final String PROP_OF_PAGE = "Properties (of a Page)";
	public static final String PIC_OF_PAGE = "Picture (of a Page)";
	public static final String PHOTO_OF_OBJECT = "Photos (of an Object)";

	/**
	 * Static and publicly mutable, so every instance shares it; a TreeMap keeps keys sorted, which
	 * fixes the order of the Connection choices. Every list starts with the tagged id of its
	 * target (profile, page, event or object), followed by optional or tagged parameters.
	 */
	public static TreeMap<String, List<String>> paramMap = new TreeMap<String, List<String>>();

	static {
		// A user feed takes only optional fields after the profile id, unlike comments, which
		// require a message.
		ArrayList<String> feedSet = new ArrayList<String>();
		feedSet.add(PROFILE_ID);
		feedSet.add(MESSAGE);
		feedSet.add(LINK);
		feedSet.add(PICTURE);
		feedSet.add(NAME);
		feedSet.add(CAPTION);
		feedSet.add(DESCRIPTION);
		feedSet.add(ACTIONS);
		feedSet.add(PLACE);
		feedSet.add(TAGS);
		feedSet.add(PRIVACY);
		feedSet.add(OBJ_ATTACHMENT);
		paramMap.put(FEED_OF_USER, feedSet);

		ArrayList<String> pageFeedSet = new ArrayList<String>();
		pageFeedSet.add(PAGE_ID);
		pageFeedSet.add(MESSAGE);
		pageFeedSet.add(PICTURE);
		pageFeedSet.add(LINK);
		pageFeedSet.add(NAME);
		pageFeedSet.add(CAPTION);
		pageFeedSet.add(DESCRIPTION);
		pageFeedSet.add(ACTIONS);
		pageFeedSet.add(TARGETING);
		paramMap.put(FEED_OF_PAGE, pageFeedSet);

		ArrayList<String> eventFeedSet = new ArrayList<String>();
		eventFeedSet.add(EVENT_ID);
		eventFeedSet.add(LINK);
		eventFeedSet.add(MESSAGE);
		paramMap.put(FEED_OF_EVENT, eventFeedSet);

		ArrayList<String> commentsSet = new ArrayList<String>();
		commentsSet.add(OBJECT_ID);
		commentsSet.add(MESSAGE_REQUIRED);
		paramMap.put(COMMENTS_OF_OBJ, commentsSet);

		ArrayList<String> likesSet = new ArrayList<String>();
		likesSet.add(OBJECT_ID);
		paramMap.put(LIKES_OF_OBJ, likesSet);

		// Page links and user links share LINK_REQUIRED and an optional message and differ only in
		// their target id.
		ArrayList<String> linkSet = new ArrayList<String>();
		linkSet.add(PAGE_ID);
		linkSet.add(LINK_REQUIRED);
		linkSet.add(MESSAGE);
		paramMap.put(LINKS_OF_PAGE, linkSet);

		ArrayList<String> linksSet = new ArrayList<String>();
		linksSet.add(PROFILE_ID);
		linksSet.add(LINK_REQUIRED);
		linksSet.add(MESSAGE);
		paramMap.put(LINKS_OF_USER, linksSet);

		// Attending, maybe and declined take only the event id and no other parameters.
		ArrayList<String> attendingSet = new ArrayList<String>();
		attendingSet.add(EVENT_ID);
		paramMap.put(ATTENDING_OF_EVENT, attendingSet);

		ArrayList<String> maybeSet = new ArrayList<String>();
		maybeSet.add(EVENT_ID);
		paramMap.put(MAYBE_OF_EVENT, maybeSet);

		ArrayList<String> declinedSet = new ArrayList<String>();
		declinedSet.add(EVENT_ID);
		paramMap.put(DECLINED_OF_EVENT, declinedSet);

		// Albums require a name, while the message and privacy are optional.
		ArrayList<String> albumsSet = new ArrayList<String>();
		albumsSet.add(PROFILE_ID);
		albumsSet.add(NAME_REQUIRED);
		albumsSet.add(MESSAGE);
		albumsSet.add(PRIVACY);
		paramMap.put(ALBUMS_OF_USER, albumsSet);

		// Page properties list every field as optional after the page id.
		ArrayList<String> pagePropertiesSet = new ArrayList<String>();
		pagePropertiesSet.add(PAGE_ID);
		pagePropertiesSet.add(PAGE_ABOUT);
		pagePropertiesSet.add(DESCRIPTION);
		pagePropertiesSet.add(GENERAL_INFO);
		pagePropertiesSet.add(WEBSITE);
		pagePropertiesSet.add(PHONE);
		pagePropertiesSet.add(COVER);
		pagePropertiesSet.add(OFFSET_Y);
		paramMap.put(PROP_OF_PAGE, pagePropertiesSet);

		ArrayList<String> pagePictureSet = new ArrayList<String>();
		pagePictureSet.add(PAGE_ID);
		pagePictureSet.add(PICTURE);
		pagePictureSet.add(SOURCE_FILENAME);
		paramMap.put(PIC_OF_PAGE, pagePictureSet);

		ArrayList<String> objectPhotoSet = new ArrayList<String>();
		objectPhotoSet.add(OBJECT_ID);
		objectPhotoSet.add(URL);
		objectPhotoSet.add(SOURCE_FILENAME);
		objectPhotoSet.add(MESSAGE);
		paramMap.put(PHOTO_OF_OBJECT, objectPhotoSet);

		// Blocked, tabs and subscribed apps on a page take the page id; blocked adds a required
		// user and tabs a required app id.
		ArrayList<String> pageBlockedSet = new ArrayList<String>();
		pageBlockedSet.add(PAGE_ID);
		pageBlockedSet.add(USER_REQUIRED);
		paramMap.put(BLOCKED_OF_PAGE, pageBlockedSet);

		ArrayList<String> pageTabsSet = new ArrayList<String>();
		pageTabsSet.add(PAGE_ID);
		pageTabsSet.add(APPID_REQUIRED);
		paramMap.put(TABS_OF_PAGE, pageTabsSet);

		ArrayList<String> pageSubscribedAppSet = new ArrayList<String>();
		pageSubscribedAppSet.add(PAGE_ID);
		paramMap.put(SUBSCRIBEDAPP_OF_PAGE, pageSubscribedAppSet);

	}

	/**
	 * Reports the value of TYPE as it stands at call time.
	 */
	public String getResourceType() {
		return TYPE;
	}

	/**
	 * Returns a constant false, so the answer is the same whatever connection is chosen.
	 */
	@Override
	protected boolean wantsAdvancedConfigView() {
		return false;
	}

	/**
	 * Calls the base form builder first, so the Connection choice is added after the base form's
	 * fields.
	 */
	@Override
	public void buildConfigurationForm(ConfigForm form, DesignerDocument doc) {
		super.buildConfigurationForm(form, doc);

		// The sorted key order puts "Albums (of a User)" first, and places "Feed (of a Page)",
		// "Feed (of a User)" and "Feed (of an Event)" in that order because 'P' < 'U' < 'n'.
		String[] connValues = paramMap.keySet().toArray(new String[] {});
		String[] displayNames = new String[connValues.length];
		for (int i = 0; i < displayNames.length; i++) {
			int sIndex = connValues[i].indexOf(" (");
			if (sIndex == -1) { // debug info
				displayNames[i] = connValues[i].toString();
				LogUtil.debug("BW-FB-100004",new String[] { "Missing ( : " + connValues[i] });
			} else
				displayNames[i] = connValues[i].substring(0, sIndex).trim();
		}
		// Passes the same full labels as both values and display strings, so the stored Connection
		// value exactly matches a paramMap key and the default set in initModel.
		ChoiceFormField idTypeFormField = new ChoiceFormField("Connection", getPropertyDisplayName("Connection"), connValues, connValues);
		// Sets the row count to the number of connections, which is 17 with the current table.
		idTypeFormField.setMaximumRowCount(connValues.length);
		idTypeFormField.setRequired(true);
		form.addField(idTypeFormField);
		// Registers this object so that fieldChanged receives change events from the form.
		form.addFieldChangeListener(this);

	}

	/**
	 * Runs the base model setup before assigning the default, so the default is written into the
	 * model the base class prepared.
	 */
	@Override
	public void initModel() throws Exception {
		super.initModel();
		// The default must be one of the paramMap keys, because the Connection choice offers only
		// those labels.
		setValue("Connection", FEED_OF_USER);
	}

	/**
	 * Receives change events from the form through the listener registered in
	 * buildConfigurationForm, and logs each event's property name.
	 */
	public void fieldChanged(FieldChangeEvent event) {
		LogUtil.debug("BW-FB-100004",new String[] { "Publish fieldChanged -- Events: " + event.getPropertyName() });

		String name = event.getPropertyName();
		// The casts assume both values are Strings and that the source is a ConfigFormField; any
		// other type throws ClassCastException.
		String value = (String) event.getNewValue();
		ConfigFormField source = (ConfigFormField) event.getSource();
		ConfigForm form = source.getForm();
		String oldValue = (String) event.getOldValue();

		if ("Connection".equals(name) && ( (oldValue != null) && (oldValue.equals(value)))) {
		}

	}

}
