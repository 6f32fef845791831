/*
 * Advances the container's banner pager and reposts itself on the container's handler after 5000
 * ms; with one banner or none it stops rescheduling.
 */
package cn.ralravex.pp.widget;

/**
 * Shows the next banner every 5 seconds while there is more than one.
 */
class AutoScrollTask implements Runnable {

	final OfferWallContainer container;

	AutoScrollTask(OfferWallContainer container) {
		this.container = container;
	}

	@Override
	public void run() {
		if (container.adapter.getCount() > 1) {
			container.pager.showNextPage();
			container.handler.postDelayed(container.autoScrollTask, 5000L);
		}
	}
}
