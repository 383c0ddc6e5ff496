/*
 * Pairs a DataSynchronizer with a DataAdapter so updateData can start the import later; with
 * Center, updateData returns before any data arrives.
 */
package synchronize_data;

public class DataSynchronizerImporter {
	private DataSynchronizer dataImporter;
	private DataAdapter adapterDataUpdater;

	public DataSynchronizerImporter(DataSynchronizer dataImporter,
			DataAdapter adapterDataUpdater) {
		this.dataImporter = dataImporter;
		this.adapterDataUpdater = adapterDataUpdater;
	}

	public void updateData() {
		dataImporter.importData(adapterDataUpdater);
	}
}
