package com.obtelix;

/**
 * The tour operators guide, opened from the home page's operators link.
 */
public class OperatorsActivity extends DestinationActivity {

	@Override
	protected void populateList() {
		addEntry(R.drawable.lake_chala, "Lake Chala tours", "Day trips from Moshi",
				"Guided walks and canoe trips on the crater lake.");
		addEntry(R.drawable.lake_natron, "Lake Natron safaris", "Overland from Arusha",
				"Guided visits to the flamingo flats and waterfalls.");
	}
}
