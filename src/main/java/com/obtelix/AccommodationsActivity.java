package com.obtelix;

/**
 * The accommodation guide, opened from the home page's accommodation link.
 */
public class AccommodationsActivity extends DestinationActivity {

	@Override
	protected void populateList() {
		addEntry(R.drawable.arusha_national_park, "Arusha lodges", "Near Arusha National Park",
				"Lodges and guest houses at the foot of Mount Meru.");
		addEntry(R.drawable.manyara_national_park, "Manyara camps", "By Lake Manyara",
				"Tented camps on the rim of the Rift Valley.");
	}
}
