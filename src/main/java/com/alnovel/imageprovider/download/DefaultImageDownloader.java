/*
 * Downloads images one URL at a time and sends each result to every client that asked for any
 * image ID with that URL. A request records the ID under its URL, the client under the ID, and the
 * highest priority seen for the URL. It then either starts at once when idle or waits in a queue.
 * When the executor reports on the current URL, clients are told, that URL's records are dropped,
 * and the highest-priority queued URL starts.
 */
package com.alnovel.imageprovider.download;

import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.util.collection.MultiHashMapWithOrderedSets;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Set;

public class DefaultImageDownloader implements ImageDownloader, ImageDownloadExecutor.Handler {
	private ImageDownloadExecutor downloadExecutor;
	
	private MultiHashMapWithOrderedSets<String, ImageID> imageIdMapByURL;
	private HashMap<String, ImageDownloadPriority> priorityMapByURL;
	private MultiHashMapWithOrderedSets<ImageID, ImageDownloadClient> clientMap;
	
	private String currentDownloadURL;
	private LinkedList<String> queuedDownloadURLs;
	
	public DefaultImageDownloader(ImageDownloadExecutor downloadExecutor) {
		this.downloadExecutor = downloadExecutor;
		
		imageIdMapByURL = new MultiHashMapWithOrderedSets<String, ImageID>();
		priorityMapByURL = new HashMap<String, ImageDownloadPriority>();
		clientMap = new MultiHashMapWithOrderedSets<ImageID, ImageDownloadClient>();
		
		currentDownloadURL = null;
		queuedDownloadURLs = new LinkedList<String>();
	}
	
	@Override
	public void requestImageDownload(ImageDownloadClient client, ImageID imageID, ImageDownloadPriority priority) {
		String url = imageID.getUrl();
		
		
		imageIdMapByURL.put(url, imageID);
		clientMap.put(imageID, client);
		
		updatePriority(url, priority);
		
		// When idle, the URL becomes current before the executor is called. Otherwise it is queued
		// just once: a repeat request for a running or queued URL only adds its client and may
		// raise its priority.
		if (currentDownloadURL == null) {
			downloadExecutor.executeDownload(currentDownloadURL = url, this);
		}else if (! isAlreadyRequestedImage(url)) {
			// Added at the front, so when priorities tie the most recently queued URL is started
			// first.
			queuedDownloadURLs.addFirst(url);
		}
	}

	@Override
	public void onImageDownloadExecution(String imageURL, byte[] imageData) {
		// Only the current URL counts; a callback for any other URL changes nothing.
		if (isCurrentDownload(imageURL)) {
			notifyClientsOnImageDownloaded(imageURL, imageData);
			
			handleCurrentDownloadFinish();
		}
	}

	@Override
	public void onImageDownloadExecutionFailure(String imageURL, int statusCode) {
		if (isCurrentDownload(imageURL)) {
			notifyClientsOnImageDownloadFailed(imageURL);
			
			handleCurrentDownloadFinish();
		}
	}
	
	private void updatePriority(String url, ImageDownloadPriority priority) {
		ImageDownloadPriority currentPriority = priorityMapByURL.get(url);
		
		// Priority only rises: BACKGROUND_LOW then BACKGROUND_HIGH stores BACKGROUND_HIGH, and the
		// reverse order keeps BACKGROUND_HIGH.
		if ( (currentPriority == null) || priority.higherThan(currentPriority) ) {
			priorityMapByURL.put(url, priority);
		}
	}
	
	private boolean isAlreadyRequestedImage(String url) {
		return isCurrentDownload(url) || isQueuedDownload(url);
	}

	private boolean isCurrentDownload(String url) {
		return url.equals(currentDownloadURL);
	}

	private boolean isQueuedDownload(String url) {
		boolean queuedDownload = false;
		for (String queuedUrl : queuedDownloadURLs) {
			if (url.equals(queuedUrl)) {
				queuedDownload = true;
				break;
			}
		}
		return queuedDownload;
	}
	
	private void handleCurrentDownloadFinish() {
		// Called after clients are notified, so they are reached before their entries go; a later
		// request for this URL starts a fresh download.
		for (ImageID imageID : imageIdMapByURL.get(currentDownloadURL)) {
			clientMap.remove(imageID);
		}
		
		imageIdMapByURL.remove(currentDownloadURL);
		priorityMapByURL.remove(currentDownloadURL);
		
		currentDownloadURL = null;
		tryStartNewDownload();
	}
	
	private void tryStartNewDownload() {
		if (! queuedDownloadURLs.isEmpty()) {
			ListIterator<String> listIterator = queuedDownloadURLs.listIterator(1);
			
			String nextDownloadUrl = queuedDownloadURLs.getFirst();
			while(listIterator.hasNext()) {
				String queuedUrl = listIterator.next();
				// Only a strictly higher priority replaces the pick, so ties keep the earlier,
				// newer entry. Example: queue [c LOW, b SYNCHRONOUS, a HIGH] starts b.
				if (priorityMapByURL.get(queuedUrl).higherThan( priorityMapByURL.get(nextDownloadUrl)) ) {
					nextDownloadUrl = queuedUrl;
				}
			}
			
			queuedDownloadURLs.remove(nextDownloadUrl);
			downloadExecutor.executeDownload(currentDownloadURL = nextDownloadUrl, this);
		}
	}
	
	private void notifyClientsOnImageDownloaded(String imageURL, byte[] imageData) {
		for (ImageID imageID : imageIdMapByURL.get(imageURL)) {
			Set<ImageDownloadClient> clients = clientMap.get(imageID);
			for (ImageDownloadClient client : clients) {
				client.onImageDownloaded(imageID, imageData);
			}
		}
	}
	
	private void notifyClientsOnImageDownloadFailed(String imageURL) {
		for (ImageID imageID : imageIdMapByURL.get(imageURL)) {
			Set<ImageDownloadClient> clients = clientMap.get(imageID);
			for (ImageDownloadClient client : clients) {
				client.onImageDownloadFailed(imageID);
			}
		}
	}
}
