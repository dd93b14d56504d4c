/*
 * Fills a RecyclerView with either feature tiles (TopBottomCategory) or celebrity-group rows
 * (TrendingPersonList), chosen once by the type string given to the constructor. getItemViewType
 * maps that string to a view type, onCreateViewHolder inflates the matching row layout, and
 * onBindViewHolder fills the row and attaches a tap handler that opens another screen. Each tap
 * that navigates first advances the static Glob.click_counter, which both row kinds share. On the
 * configured tap it shows an interstitial through Google_Intertitial and polls that class's static
 * Load and close flags from a Timer before navigating. Rows get their data from
 * updateTopCategories or updateCelebrityTypeList, which swap in a new list and rebind every row.
 */
package adjj.etlkdhefe.pmontjee.adapters;

import adjj.etlkdhefe.pmontjee.BikeBrandsActivity;
import adjj.etlkdhefe.pmontjee.CarBrandsActivity;
import adjj.etlkdhefe.pmontjee.Glob;
import adjj.etlkdhefe.pmontjee.R;
import adjj.etlkdhefe.pmontjee.ResaleValueCalculatorActivity;
import adjj.etlkdhefe.pmontjee.SearchChallanActivity;
import adjj.etlkdhefe.pmontjee.SearchLicenseActivity;
import adjj.etlkdhefe.pmontjee.SearchLicenseNewActivity;
import adjj.etlkdhefe.pmontjee.SearchVehicleActivity;
import adjj.etlkdhefe.pmontjee.TrendingPersonsVehiclesActivity;
import adjj.etlkdhefe.pmontjee.ads.Google_Intertitial;
import adjj.etlkdhefe.pmontjee.datamodels.TopBottomCategory;
import adjj.etlkdhefe.pmontjee.datamodels.TrendingPersonList;
import adjj.etlkdhefe.pmontjee.utils.GlobalReferenceEngine;
import adjj.etlkdhefe.pmontjee.utils.Utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Only one of the two lists is in use per instance. The constructor creates the list that matches
 * type and leaves the other null. getItemCount and getItemViewType read the same type string, so
 * every row in one adapter has the same layout.
 */
public class CommonWidgetRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, as the Glide lifecycle owner and to start the target activities. Ad
     * taps cast it to AppCompatActivity, so an adapter that can reach an ad tap needs an
     * AppCompatActivity here, or that cast throws ClassCastException.
     */
    public final Activity context;
    /**
     * Non-null from construction only when type is TOP_CATEGORY. Otherwise it stays null until
     * updateTopCategories assigns it.
     */
    public List<TopBottomCategory> topCategoryList;
    public List<TrendingPersonList> trendingPersonList;
    /**
     * Compared case-insensitively everywhere it is read, so "top_category" behaves the same as
     * "TOP_CATEGORY". It must be non-null, because the constructor calls equalsIgnoreCase on it
     * directly.
     */
    public final String type;

    public CommonWidgetRecyclerViewAdapter(Activity context, String type) {
        this.context = context;
        this.type = type;
        // An unrecognised type creates neither list. getItemCount then returns 0, so no row is
        // ever created or bound for it.
        if (type.equalsIgnoreCase("TOP_CATEGORY")) {
            topCategoryList = new ArrayList<>();
        } else if (type.equalsIgnoreCase("TRENDING_CELEBRITY")) {
            trendingPersonList = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType values come from getItemViewType: 1 for TOP_CATEGORY and 2 for
        // TRENDING_CELEBRITY. Passing false as attachToRoot lets RecyclerView attach the row
        // itself while the parent's layout params still apply to the inflated root.
        if (viewType == 1) {
            return new TopCategoryItemHolder(
                    LayoutInflater.from(context).inflate(R.layout.row_top_bottom_category_item, parent, false));
        } else if (viewType == 2) {
            return new TrendingPersonItemHolder(
                    LayoutInflater.from(context).inflate(R.layout.row_celebrity_type_item, parent, false));
        } else {
            // View type 0 (unknown type string) falls back to the tile layout. With an item count
            // of 0 for that type, this branch is not reached through normal RecyclerView use.
            return new TopCategoryItemHolder(
                    LayoutInflater.from(context).inflate(R.layout.row_top_bottom_category_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class, not the position, decides how a row is bound. Each holder kind reads
        // only its own list, so a TopCategoryItemHolder always indexes topCategoryList.
        if (holder instanceof TopCategoryItemHolder) {
            TopCategoryItemHolder topCategoryItemHolder = (TopCategoryItemHolder) holder;
            // The item is looked up by the holder's current adapter position rather than the
            // position argument, and obj is captured final so the tap handler below keeps the item
            // bound here.
            final TopBottomCategory obj = topCategoryList.get(holder.getAdapterPosition());
            topCategoryItemHolder.txvName.setText(obj.getCategoryName());
            // A non-empty remote icon wins, and Glide shows the placeholder while loading and on a
            // failed load. Only when the icon is empty does the category tag pick a bundled
            // drawable. In that case getCategoryTag must be non-null, since equalsIgnoreCase is
            // called on it. For example, an empty icon with tag "search_challan" shows
            // ic_search_challan.
            if (!Utils.isNullOrEmpty(obj.getIcon())) {
                Glide.with(context)
                        .load(obj.getIcon())
                        .placeholder(R.drawable.ic_icon_placeholder)
                        .error(R.drawable.ic_icon_placeholder)
                        .into(topCategoryItemHolder.icon);
            } else if (obj.getCategoryTag().equalsIgnoreCase("VEHICLE_DETAILS")) {
                topCategoryItemHolder.icon.setImageResource(R.drawable.ic_search_vehicle);
            } else if (obj.getCategoryTag().equalsIgnoreCase("SEARCH_CHALLAN")) {
                topCategoryItemHolder.icon.setImageResource(R.drawable.ic_search_challan);
            } else if (obj.getCategoryTag().equalsIgnoreCase("DRIVING_LICENSE")) {
                topCategoryItemHolder.icon.setImageResource(R.drawable.ic_search_license);
            } else if (obj.getCategoryTag().equalsIgnoreCase("CHECK_INSURANCE")) {
                topCategoryItemHolder.icon.setImageResource(R.drawable.ic_insurance);
            } else if (obj.getCategoryTag().equalsIgnoreCase("CHECK_FINANCE")) {
                topCategoryItemHolder.icon.setImageResource(R.drawable.ic_finance);
            } else if (obj.getCategoryTag().equalsIgnoreCase("RESALE_VALUE_CALCULATOR")) {
                topCategoryItemHolder.icon.setImageResource(R.drawable.ic_resale_value_calculator);
            } else if (obj.getCategoryTag().equalsIgnoreCase("CAR_INFO")) {
                topCategoryItemHolder.icon.setImageResource(R.drawable.ic_car);
            } else if (obj.getCategoryTag().equalsIgnoreCase("BIKE_INFO")) {
                topCategoryItemHolder.icon.setImageResource(R.drawable.ic_bike);
            } else {
                // An unknown tag with no icon still sets the placeholder, so a recycled tile never
                // keeps the image of the item it showed before.
                topCategoryItemHolder.icon.setImageResource(R.drawable.ic_icon_placeholder);
            }

            // The row view carries its category tag as its View tag, set on every bind so a
            // recycled row reflects its current item.
            topCategoryItemHolder.itemView.setTag(obj.getCategoryTag());
            // On the ad click position an interstitial is shown and a timer polls until it closes
            // (or never loaded) before the target screen opens.
            topCategoryItemHolder.itemView.setOnClickListener(v -> {
                // Every branch below follows the same pattern. A tap increments the shared
                // Glob.click_counter counter. This counter is shared by every tile in
                // both lists, not kept per tile. When the counter equals Glob.ad_show_position, an
                // interstitial is shown before navigating. When it equals Glob.click_count, the
                // target opens and the counter goes back to 0. Any other value opens the target
                // directly. For example, with ad_show_position 2 and click_count 4, taps 1 and 3
                // open at once, tap 2 waits on the ad, and tap 4 opens and resets, so the cycle
                // repeats. The ad check comes first, so if both settings were equal the ad branch
                // would win and the counter would not be reset on that tap.
                if (obj.getCategoryTag().equalsIgnoreCase("VEHICLE_DETAILS")) {
                    // Tag matching is case-insensitive. A tag with no branch in this chain makes
                    // the tap do nothing and leaves Glob.click_counter unchanged. This tile opens
                    // SearchVehicleActivity with the TYPE extra set to "RC". CHECK_INSURANCE and
                    // CHECK_FINANCE open the same activity with other TYPE values.
                    Glob.click_counter++;
                    if (Glob.click_counter == Glob.ad_show_position) {
                        // The ad is requested before the Timer starts, so the first poll already
                        // sees whatever Load and close state Show_Intertitial_Ad leaves behind.
                        Google_Intertitial.Show_Intertitial_Ad((AppCompatActivity) context);
                        // Each ad tap makes a new java.util.Timer, which runs its tasks on its own
                        // background thread. t.cancel() in either exit path is what stops that
                        // thread's polling.
                        final Timer t = new Timer();
                        // Delay 0 and period 5 means the first check runs immediately and then
                        // every 5 milliseconds. For example, an ad left open for 3 seconds is
                        // checked about 600 times before the screen opens.
                        t.scheduleAtFixedRate(
                                new TimerTask() {
                                    public void run() {
                                        // Load true means an ad is showing, so the task keeps
                                        // polling until close turns true. Load false means there
                                        // is nothing to wait for.
                                        if (Google_Intertitial.Load) {
                                            if (Google_Intertitial.close) {
                                                Log.d("AAA", "" + Google_Intertitial.close);
                                                // Both flags are cleared before navigating, so the
                                                // next ad tap, from any tile, starts polling from
                                                // false. Without this, a stale close=true would end
                                                // the next ad wait on its first tick.
                                                Google_Intertitial.close = false;
                                                Google_Intertitial.Load = false;
                                                t.cancel();
                                                // startActivity is called from the Timer's
                                                // background thread, not from the tap's thread.
                                                context.startActivity(new Intent(context, SearchVehicleActivity.class).putExtra("TYPE", "RC"));
                                            } else {
                                                // While the ad is still open, each 5 ms tick only
                                                // logs and leaves the Timer running.
                                                Log.d("AAA", "" + Google_Intertitial.close);
                                            }
                                        } else {
                                            // When no ad was loaded, the first tick clears the
                                            // flags, stops the Timer and navigates at once. The
                                            // tap then behaves like a plain tap, except that the
                                            // start happens on the Timer thread.
                                            Google_Intertitial.close = false;
                                            Google_Intertitial.Load = false;
                                            t.cancel();
                                            context.startActivity(new Intent(context, SearchVehicleActivity.class).putExtra("TYPE", "RC"));
                                        }
                                    }
                                }, 0, 5);
                    } else if (Glob.click_counter == Glob.click_count) {
                        // The tap that reaches click_count still navigates normally and then sets
                        // the counter back to 0. The count therefore starts over from the next
                        // tap, on whichever tile or row it lands.
                        context.startActivity(new Intent(context, SearchVehicleActivity.class).putExtra("TYPE", "RC"));
                        Glob.click_counter = 0;
                    } else {
                        // Any tap that is neither the ad position nor the reset position opens the
                        // target directly and keeps the incremented count.
                        context.startActivity(new Intent(context, SearchVehicleActivity.class).putExtra("TYPE", "RC"));
                    }
                } else if (obj.getCategoryTag().equalsIgnoreCase("SEARCH_CHALLAN")) {
                    // The challan tile opens SearchChallanActivity with no extras. Apart from its
                    // target, it follows the same counter and ad polling as the vehicle tile.
                    Glob.click_counter++;
                    if (Glob.click_counter == Glob.ad_show_position) {
                        Google_Intertitial.Show_Intertitial_Ad((AppCompatActivity) context);
                        final Timer t = new Timer();
                        t.scheduleAtFixedRate(
                                new TimerTask() {
                                    public void run() {
                                        if (Google_Intertitial.Load) {
                                            if (Google_Intertitial.close) {
                                                Log.d("AAA", "" + Google_Intertitial.close);
                                                Google_Intertitial.close = false;
                                                Google_Intertitial.Load = false;
                                                t.cancel();
                                                // Same exit path as the vehicle tile: the flags are
                                                // cleared and the Timer is cancelled before the
                                                // activity starts.
                                                context.startActivity(new Intent(context, SearchChallanActivity.class));
                                            } else {
                                                Log.d("AAA", "" + Google_Intertitial.close);
                                            }
                                        } else {
                                            Google_Intertitial.close = false;
                                            Google_Intertitial.Load = false;
                                            t.cancel();
                                            // Reached on the first tick when Load is false, so the
                                            // challan screen opens almost at once if no ad was
                                            // loaded.
                                            context.startActivity(new Intent(context, SearchChallanActivity.class));
                                        }
                                    }
                                }, 0, 5);
                    } else if (Glob.click_counter == Glob.click_count) {
                        context.startActivity(new Intent(context, SearchChallanActivity.class));
                        Glob.click_counter = 0;
                    } else {
                        context.startActivity(new Intent(context, SearchChallanActivity.class));
                    }
                } else if (obj.getCategoryTag().equalsIgnoreCase("DRIVING_LICENSE")) {
                    // The licence tile picks its target from GlobalReferenceEngine.licenseScreen
                    // at tap time, not at bind time. "NEW" in any case opens
                    // SearchLicenseNewActivity. Any other value, including null or empty, opens
                    // SearchLicenseActivity.
                    if (!Utils.isNullOrEmpty(GlobalReferenceEngine.licenseScreen) && GlobalReferenceEngine.licenseScreen.equalsIgnoreCase("NEW")) {
                        Glob.click_counter++;
                        if (Glob.click_counter == Glob.ad_show_position) {
                            Google_Intertitial.Show_Intertitial_Ad((AppCompatActivity) context);
                            final Timer t = new Timer();
                            t.scheduleAtFixedRate(
                                    new TimerTask() {
                                        public void run() {
                                            if (Google_Intertitial.Load) {
                                                if (Google_Intertitial.close) {
                                                    Log.d("AAA", "" + Google_Intertitial.close);
                                                    Google_Intertitial.close = false;
                                                    Google_Intertitial.Load = false;
                                                    t.cancel();
                                                    // After the ad closes, the new licence screen opens
                                                    // from the Timer thread.
                                                    context.startActivity(new Intent(context, SearchLicenseNewActivity.class));
                                                } else {
                                                    Log.d("AAA", "" + Google_Intertitial.close);
                                                }
                                            } else {
                                                Google_Intertitial.close = false;
                                                Google_Intertitial.Load = false;
                                                t.cancel();
                                                context.startActivity(new Intent(context, SearchLicenseNewActivity.class));
                                            }
                                        }
                                    }, 0, 5);
                        } else if (Glob.click_counter == Glob.click_count) {
                            // The reset tap for the new licence screen works like the others:
                            // navigate, then set the counter to 0.
                            context.startActivity(new Intent(context, SearchLicenseNewActivity.class));
                            Glob.click_counter = 0;
                        } else {
                            context.startActivity(new Intent(context, SearchLicenseNewActivity.class));
                        }
                    } else {
                        // The older licence branch advances the same shared counter. A tap here
                        // and a tap on another tile count toward the same ad and reset positions.
                        Glob.click_counter++;
                        if (Glob.click_counter == Glob.ad_show_position) {
                            Google_Intertitial.Show_Intertitial_Ad((AppCompatActivity) context);
                            final Timer t = new Timer();
                            t.scheduleAtFixedRate(
                                    new TimerTask() {
                                        public void run() {
                                            if (Google_Intertitial.Load) {
                                                if (Google_Intertitial.close) {
                                                    Log.d("AAA", "" + Google_Intertitial.close);
                                                    Google_Intertitial.close = false;
                                                    Google_Intertitial.Load = false;
                                                    t.cancel();
                                                    // Same ad-closed exit as the other tiles, leading to
                                                    // SearchLicenseActivity.
                                                    context.startActivity(new Intent(context, SearchLicenseActivity.class));
                                                } else {
                                                    Log.d("AAA", "" + Google_Intertitial.close);
                                                }
                                            } else {
                                                Google_Intertitial.close = false;
                                                Google_Intertitial.Load = false;
                                                t.cancel();
                                                context.startActivity(new Intent(context, SearchLicenseActivity.class));
                                            }
                                        }
                                    }, 0, 5);
                        } else if (Glob.click_counter == Glob.click_count) {
                            // Reset tap for the older licence screen.
                            context.startActivity(new Intent(context, SearchLicenseActivity.class));
                            Glob.click_counter = 0;
                        } else {
                            context.startActivity(new Intent(context, SearchLicenseActivity.class));
                        }
                    }
                } else if (obj.getCategoryTag().equalsIgnoreCase("CHECK_INSURANCE")) {
                    // Insurance reuses SearchVehicleActivity with TYPE "INSURANCE". The extra is
                    // the only difference from the vehicle-details and finance tiles.
                    Glob.click_counter++;
                    if (Glob.click_counter == Glob.ad_show_position) {
                        Google_Intertitial.Show_Intertitial_Ad((AppCompatActivity) context);
                        final Timer t = new Timer();
                        t.scheduleAtFixedRate(
                                new TimerTask() {
                                    public void run() {
                                        if (Google_Intertitial.Load) {
                                            if (Google_Intertitial.close) {
                                                Log.d("AAA", "" + Google_Intertitial.close);
                                                Google_Intertitial.close = false;
                                                Google_Intertitial.Load = false;
                                                t.cancel();
                                                // The extra is attached again in each of the three
                                                // paths, so an ad tap and a plain tap send the same
                                                // Intent.
                                                context.startActivity(new Intent(context, SearchVehicleActivity.class).putExtra("TYPE", "INSURANCE"));
                                            } else {
                                                Log.d("AAA", "" + Google_Intertitial.close);
                                            }
                                        } else {
                                            Google_Intertitial.close = false;
                                            Google_Intertitial.Load = false;
                                            t.cancel();
                                            context.startActivity(new Intent(context, SearchVehicleActivity.class).putExtra("TYPE", "INSURANCE"));
                                        }
                                    }
                                }, 0, 5);
                    } else if (Glob.click_counter == Glob.click_count) {
                        context.startActivity(new Intent(context, SearchVehicleActivity.class).putExtra("TYPE", "INSURANCE"));
                        Glob.click_counter = 0;
                    } else {
                        context.startActivity(new Intent(context, SearchVehicleActivity.class).putExtra("TYPE", "INSURANCE"));
                    }
                } else if (obj.getCategoryTag().equalsIgnoreCase("CHECK_FINANCE")) {
                    // Finance reuses SearchVehicleActivity with TYPE "FINANCE". The counter and ad
                    // handling match the other tiles.
                    Glob.click_counter++;
                    if (Glob.click_counter == Glob.ad_show_position) {
                        Google_Intertitial.Show_Intertitial_Ad((AppCompatActivity) context);
                        final Timer t = new Timer();
                        t.scheduleAtFixedRate(
                                new TimerTask() {
                                    public void run() {
                                        if (Google_Intertitial.Load) {
                                            if (Google_Intertitial.close) {
                                                Log.d("AAA", "" + Google_Intertitial.close);
                                                Google_Intertitial.close = false;
                                                Google_Intertitial.Load = false;
                                                t.cancel();
                                                // Ad closed: clear the flags, stop polling, then
                                                // open the finance search.
                                                context.startActivity(new Intent(context, SearchVehicleActivity.class).putExtra("TYPE", "FINANCE"));
                                            } else {
                                                Log.d("AAA", "" + Google_Intertitial.close);
                                            }
                                        } else {
                                            Google_Intertitial.close = false;
                                            Google_Intertitial.Load = false;
                                            t.cancel();
                                            context.startActivity(new Intent(context, SearchVehicleActivity.class).putExtra("TYPE", "FINANCE"));
                                        }
                                    }
                                }, 0, 5);
                    } else if (Glob.click_counter == Glob.click_count) {
                        context.startActivity(new Intent(context, SearchVehicleActivity.class).putExtra("TYPE", "FINANCE"));
                        Glob.click_counter = 0;
                    } else {
                        context.startActivity(new Intent(context, SearchVehicleActivity.class).putExtra("TYPE", "FINANCE"));
                    }
                } else if (obj.getCategoryTag().equalsIgnoreCase("RESALE_VALUE_CALCULATOR")) {
                    // The resale tile opens ResaleValueCalculatorActivity with no extras.
                    Glob.click_counter++;
                    if (Glob.click_counter == Glob.ad_show_position) {
                        Google_Intertitial.Show_Intertitial_Ad((AppCompatActivity) context);
                        final Timer t = new Timer();
                        t.scheduleAtFixedRate(
                                new TimerTask() {
                                    public void run() {
                                        if (Google_Intertitial.Load) {
                                            if (Google_Intertitial.close) {
                                                Log.d("AAA", "" + Google_Intertitial.close);
                                                Google_Intertitial.close = false;
                                                Google_Intertitial.Load = false;
                                                t.cancel();
                                                // The calculator opens only after close is seen, or
                                                // on the first tick if no ad loaded.
                                                context.startActivity(new Intent(context, ResaleValueCalculatorActivity.class));
                                            } else {
                                                Log.d("AAA", "" + Google_Intertitial.close);
                                            }
                                        } else {
                                            Google_Intertitial.close = false;
                                            Google_Intertitial.Load = false;
                                            t.cancel();
                                            context.startActivity(new Intent(context, ResaleValueCalculatorActivity.class));
                                        }
                                    }
                                }, 0, 5);
                    } else if (Glob.click_counter == Glob.click_count) {
                        context.startActivity(new Intent(context, ResaleValueCalculatorActivity.class));
                        Glob.click_counter = 0;
                    } else {
                        context.startActivity(new Intent(context, ResaleValueCalculatorActivity.class));
                    }
                } else if (obj.getCategoryTag().equalsIgnoreCase("CAR_INFO")) {
                    // The car tile opens CarBrandsActivity with no extras.
                    Glob.click_counter++;
                    if (Glob.click_counter == Glob.ad_show_position) {
                        Google_Intertitial.Show_Intertitial_Ad((AppCompatActivity) context);
                        final Timer t = new Timer();
                        t.scheduleAtFixedRate(
                                new TimerTask() {
                                    public void run() {
                                        if (Google_Intertitial.Load) {
                                            if (Google_Intertitial.close) {
                                                Log.d("AAA", "" + Google_Intertitial.close);
                                                Google_Intertitial.close = false;
                                                Google_Intertitial.Load = false;
                                                t.cancel();
                                                // Same ad-closed exit, leading to the car brand
                                                // list.
                                                context.startActivity(new Intent(context, CarBrandsActivity.class));
                                            } else {
                                                Log.d("AAA", "" + Google_Intertitial.close);
                                            }
                                        } else {
                                            Google_Intertitial.close = false;
                                            Google_Intertitial.Load = false;
                                            t.cancel();
                                            context.startActivity(new Intent(context, CarBrandsActivity.class));
                                        }
                                    }
                                }, 0, 5);
                    } else if (Glob.click_counter == Glob.click_count) {
                        context.startActivity(new Intent(context, CarBrandsActivity.class));
                        Glob.click_counter = 0;
                    } else {
                        context.startActivity(new Intent(context, CarBrandsActivity.class));
                    }
                } else if (obj.getCategoryTag().equalsIgnoreCase("BIKE_INFO")) {
                    // The bike tile is the last tag with a branch. Any tag after it in the data is
                    // ignored on tap.
                    Glob.click_counter++;
                    if (Glob.click_counter == Glob.ad_show_position) {
                        Google_Intertitial.Show_Intertitial_Ad((AppCompatActivity) context);
                        final Timer t = new Timer();
                        t.scheduleAtFixedRate(
                                new TimerTask() {
                                    public void run() {
                                        if (Google_Intertitial.Load) {
                                            if (Google_Intertitial.close) {
                                                Log.d("AAA", "" + Google_Intertitial.close);
                                                Google_Intertitial.close = false;
                                                Google_Intertitial.Load = false;
                                                t.cancel();
                                                // Same ad-closed exit, leading to the bike brand
                                                // list.
                                                context.startActivity(new Intent(context, BikeBrandsActivity.class));
                                            } else {
                                                Log.d("AAA", "" + Google_Intertitial.close);
                                            }
                                        } else {
                                            Google_Intertitial.close = false;
                                            Google_Intertitial.Load = false;
                                            t.cancel();
                                            context.startActivity(new Intent(context, BikeBrandsActivity.class));
                                        }
                                    }
                                }, 0, 5);
                    } else if (Glob.click_counter == Glob.click_count) {
                        context.startActivity(new Intent(context, BikeBrandsActivity.class));
                        Glob.click_counter = 0;
                    } else {
                        context.startActivity(new Intent(context, BikeBrandsActivity.class));
                    }
                }
            });
        } else if (holder instanceof TrendingPersonItemHolder) {
            // Celebrity rows have no remote image. The icon comes only from the tag mapping below,
            // and the label comes from the item's description.
            TrendingPersonItemHolder trendingPersonItemHolder = (TrendingPersonItemHolder) holder;
            // Read at the holder's adapter position, like the tile path, and captured final for
            // the tap handler.
            final TrendingPersonList obj = trendingPersonList.get(holder.getAdapterPosition());

            // The celebrity icon comes only from local drawables keyed by tag, matched
            // case-insensitively. A tag matching none of these clears the ImageView, so a recycled
            // row does not keep another row's icon. getTag() must be non-null.
            if (obj.getTag().equalsIgnoreCase("DANCERS")) {
                trendingPersonItemHolder.icon.setImageResource(R.drawable.ic_dancer);
            } else if (obj.getTag().equalsIgnoreCase("SINGERS")) {
                trendingPersonItemHolder.icon.setImageResource(R.drawable.ic_singer);
            } else if (obj.getTag().equalsIgnoreCase("ACTORS")) {
                trendingPersonItemHolder.icon.setImageResource(R.drawable.ic_actor);
            } else if (obj.getTag().equalsIgnoreCase("ACTRESSES")) {
                trendingPersonItemHolder.icon.setImageResource(R.drawable.ic_actress);
            } else if (obj.getTag().equalsIgnoreCase("POLITICIANS")) {
                trendingPersonItemHolder.icon.setImageResource(R.drawable.ic_politician);
            } else if (obj.getTag().equalsIgnoreCase("TYCOONS")) {
                trendingPersonItemHolder.icon.setImageResource(R.drawable.ic_tycoon);
            } else if (obj.getTag().equalsIgnoreCase("SPORTS_PERSONS")) {
                trendingPersonItemHolder.icon.setImageResource(R.drawable.ic_sportsman);
            } else {
                trendingPersonItemHolder.icon.setImageDrawable(null);
            }

            // The row shows getDescription as its text. The tag is used only to pick the icon.
            trendingPersonItemHolder.txvName.setText(obj.getDescription());
            // setOnClickListener replaces the listener from any earlier bind, so a recycled row
            // opens the item it now shows, not the one it showed before.
            trendingPersonItemHolder.itemView.setOnClickListener(v -> {

                // This is the same Glob.click_counter the feature tiles advance. For example, with
                // ad_show_position 2, one tile tap followed by one celebrity tap shows the ad on
                // the celebrity tap.
                Glob.click_counter++;
                if (Glob.click_counter == Glob.ad_show_position) {
                    // The cast to AppCompatActivity applies here too, so the celebrity list also
                    // needs an AppCompatActivity context to reach this path.
                    Google_Intertitial.Show_Intertitial_Ad((AppCompatActivity) context);
                    final Timer t = new Timer();
                    t.scheduleAtFixedRate(
                            new TimerTask() {
                                public void run() {
                                    if (Google_Intertitial.Load) {
                                        if (Google_Intertitial.close) {
                                            Log.d("AAA", "" + Google_Intertitial.close);
                                            Google_Intertitial.close = false;
                                            Google_Intertitial.Load = false;
                                            t.cancel();
                                            Intent intent = new Intent(context, TrendingPersonsVehiclesActivity.class);
                                            // The whole item is passed under "DATA" with the
                                            // putExtra overload for a serialisable object.
                                            // TrendingPersonList must be Parcelable or
                                            // Serializable for this call to compile.
                                            intent.putExtra("DATA", obj);
                                            context.startActivity(intent);
                                        } else {
                                            Log.d("AAA", "" + Google_Intertitial.close);
                                        }
                                    } else {
                                        Google_Intertitial.close = false;
                                        Google_Intertitial.Load = false;
                                        t.cancel();
                                        // When no ad loaded, the same "DATA" Intent is built and
                                        // started on the first tick.
                                        Intent intent = new Intent(context, TrendingPersonsVehiclesActivity.class);
                                        intent.putExtra("DATA", obj);
                                        context.startActivity(intent);
                                    }
                                }
                            }, 0, 5);
                } else if (Glob.click_counter == Glob.click_count) {
                    // Reset tap: the row opens with its item, then the shared counter goes back to
                    // 0.
                    Intent intent = new Intent(context, TrendingPersonsVehiclesActivity.class);
                    intent.putExtra("DATA", obj);
                    context.startActivity(intent);
                    Glob.click_counter = 0;
                } else {
                    Intent intent = new Intent(context, TrendingPersonsVehiclesActivity.class);
                    intent.putExtra("DATA", obj);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * The count follows type, not which list happens to be non-null. The list for that type must
     * be non-null whenever RecyclerView asks, including after an update call.
     */
    @Override
    public int getItemCount() {
        if (type.equalsIgnoreCase("TOP_CATEGORY")) {
            return topCategoryList.size();
        } else if (type.equalsIgnoreCase("TRENDING_CELEBRITY")) {
            return trendingPersonList.size();
        } else {
            // For an unknown type the adapter reports no rows, so onCreateViewHolder and
            // onBindViewHolder are never called for it.
            return 0;
        }
    }

    /**
     * Every position gets the same view type because type is fixed for the adapter's lifetime.
     */
    @Override
    public int getItemViewType(int position) {
        if (type.equalsIgnoreCase("TOP_CATEGORY")) {
            return 1;
        } else if (type.equalsIgnoreCase("TRENDING_CELEBRITY")) {
            return 2;
        } else {
            // 0 matches the fallback branch in onCreateViewHolder, which inflates the tile layout.
            return 0;
        }
    }

    /**
     * Holds the two views of the tile layout, looked up once per inflated row so binding does not
     * search the view tree again.
     */
    public static class TopCategoryItemHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView txvName;

        public TopCategoryItemHolder(View itemView) {
            super(itemView);
            // categoryImg and categoryName must exist in row_top_bottom_category_item, or these
            // fields stay null and binding fails.
            icon = itemView.findViewById(R.id.categoryImg);
            txvName = itemView.findViewById(R.id.categoryName);
        }
    }

    /**
     * Holds the two views of the celebrity layout, looked up once when the row is inflated.
     */
    public static class TrendingPersonItemHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView txvName;

        public TrendingPersonItemHolder(View itemView) {
            super(itemView);
            // icon and txvName must exist in row_celebrity_type_item, for the same reason.
            icon = itemView.findViewById(R.id.icon);
            txvName = itemView.findViewById(R.id.txvName);
        }
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes the caller makes to it
     * appear only after another notify. The list must be non-null, because getItemCount calls
     * size() on it.
     */
    public void updateTopCategories(List<TopBottomCategory> topCategoryList) {
        if (this.topCategoryList == null) {
            this.topCategoryList = new ArrayList<>();
        }
        this.topCategoryList = topCategoryList;
        // notifyDataSetChanged rebinds every visible row without per-item animations, which also
        // reattaches each tap handler to the new items.
        notifyDataSetChanged();
    }

    /**
     * Same contract as updateTopCategories, but for the celebrity list. The argument becomes the
     * adapter's list and must be non-null when type is TRENDING_CELEBRITY.
     */
    public void updateCelebrityTypeList(List<TrendingPersonList> trendingPersonList) {
        if (this.trendingPersonList == null) {
            this.trendingPersonList = new ArrayList<>();
        }
        this.trendingPersonList = trendingPersonList;
        // A full rebind keeps rows from showing items of the replaced list.
        notifyDataSetChanged();
    }
}
