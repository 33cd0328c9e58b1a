/*
 * Shows a rating prompt once the launch count reaches a threshold from the online configuration,
 * then again at a fixed interval until the user rates or declines for good. start delays
 * runManager. runManager reads the note component and calls launchVote only when it is active and
 * has prompt text. launchVote reads the launch counter and the aVoter flag from preferences. It
 * then either shows a non-cancelable three-choice dialog on the UI thread or logs how many
 * launches remain.
 */
package com.milerix.manager.note;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.milerix.MileRixModuleManagerBase;
import com.milerix.manager.conf.bean.APComponentNote;
import com.milerix.util.APLog;
import com.milerix.util.APPrefUtils;

public class APNoteManager extends MileRixModuleManagerBase {	
	private static APComponentNote mNote;
	public static Handler handler;
	
	/**
	 * Lancer le module
	 * @param delay En secondes.
	 */
	public final static void start(final int delay) {
		new Handler().postDelayed(new Runnable() {
			  @Override
			  public void run() {
				APLog.printAPLog(APLog.Type.WARN, APNoteManager.class, "STARTED AFTER DELAY (in seconds): " + delay);
   				runManager();
			  }
			}, delay * 1000); 
	}

	
	protected static void runManager() {
		mNote = getOnlineConfiguration().getComponents().getNote();
		if (mNote != null && mNote.getActive() == true && mNote.getConf() != null && mNote.getConf().getTxtNote() != null) {
			launchVote(getContext());
	}
	}
	
	/**
	 * Affiche l'incitation à noter l'application selon le nombre de lancements
	 */
	private static void launchVote(Context ctx) {
		// Example with firstTime 5 and frequency 3: count 5 shows the prompt (equals the
		// threshold), 6 shows it (6 % 3 == 0 and above 5), 7 logs 2 more, and 3 logs 2 more until
		// the threshold. getFrequency must be non-zero, since the modulo throws
		// ArithmeticException on zero.
		int cptLancement = APPrefUtils.readInteger("cpt_lancement", 0);
		int cptLancementEnrg = cptLancement % mNote.getConf().getFrequency();
		boolean aVoter = APPrefUtils.readBoolean("aVoter", false);
		int nbFois = mNote.getConf().getFirstTime();
		
		if (aVoter == false && ((cptLancementEnrg == 0  && cptLancement > nbFois) || cptLancement == nbFois)) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			        builder.setTitle(mNote.getConf().getTxtNote());
			        builder.setCancelable(false);
			        // The item order fixes the indices handled below: 0 rate now, 1 later, 2
			        // never.
			        builder.setItems(new CharSequence[] {
			        		mNote.getConf().getTxtBtnNoter(),
			        		mNote.getConf().getTxtBtnNoterPlusTard(),
			            	mNote.getConf().getTxtBtnNoterJamais() }, new DialogInterface.OnClickListener() {

										
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									// aVoter is written before the store is opened, so the prompt
									// does not return even if opening the store fails.
									APPrefUtils.writeBoolean("aVoter", true);
									try {
										// The market scheme is tried first; if no app handles it,
										// the same id is opened as a Play Store web page.
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mNote.getConf().getUrlNote()));
										getActivity().startActivity(intent);
									} catch (ActivityNotFoundException anf) {
										getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + mNote.getConf().getUrlNote())));
									}									
									break;
								case 1:
									// Later leaves aVoter false, so the prompt shows again at the
									// next matching count.
									break;
								case 2:
									APPrefUtils.writeBoolean("aVoter", true);
									break;
								default:
									
									break;
								}
								dialog.dismiss();
							
							}
			            
			        });
			        AlertDialog dialogAlert = builder.create();
			  
			        
			        dialogAlert.show();
				}
			});
	        
	    
	        
			
		}

		else if (cptLancement < nbFois) {
			//Pas encore le nombre minimal de lancement pour voter
			APLog.printAPLog(APNoteManager.class,"Incitation à noter dans " + (nbFois - cptLancement ) + " fois");
			
		}

		else {
			//On n'est pas dans le prochain tour de lancement pour afficher la note
			APLog.printAPLog(APNoteManager.class,"Incitation à noter dans " + (mNote.getConf().getFrequency() - cptLancementEnrg) + " fois");
			
		}
	}
}
