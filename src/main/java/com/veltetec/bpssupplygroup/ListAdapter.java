/*
 * Supplies one row per Product from the given list, each inflated from offlineviewselectitem.
 * getView reuses recycled rows through a ViewHolder for the image, loads the product image with
 * Picasso and fills the part number, MPN, minimum quantity and order interval texts. Each row's
 * checkbox writes back to its product's box flag through one shared listener, which finds the
 * product by the position stored in the checkbox tag. getBox then collects the products whose flag
 * is set.
 */
package com.veltetec.bpssupplygroup;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {
    Context ctx;
    LayoutInflater lInflater;
    ArrayList<Product> objects;

    /**
     * The list is held, not copied; if setup throws, for example on a null context, the exception
     * is only logged and lInflater stays null.
     */
    ListAdapter(Context context, ArrayList<Product> products) {
        try {

        ctx = context;
        objects = products;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }catch (Exception ex){
            Log.e("listadapter ex",ex.toString());
        }
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return objects.size();
    }

    // элемент по позиции
    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place rather than the
        // product.
        return position;
    }
    /**
     * Caches only the image view; the text views and the checkbox are looked up with findViewById
     * on each bind.
     */
    private static class ViewHolder {
        ImageView mImageView;
    }
    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder=null;

        // A null convertView means no recycled row: a fresh one is inflated with attachToRoot
        // false and tagged with its holder.
        if (view == null) {

            view = lInflater.inflate(R.layout.offlineviewselectitem, parent, false);
            holder=new ViewHolder();
            holder.mImageView=((ImageView) view.findViewById(R.id.ivImage));
            view.setTag(holder);
        }else{
            holder=(ViewHolder) view.getTag();
        }
        // Any exception while binding, such as a null field on the product, is logged and the row
        // is returned partly filled.
        try {


        Product p = getProduct(position);


            Log.e("imageurl",String.valueOf(p.image));

            Picasso.with(ctx)
                    .load(p.image)
                    .into(holder.mImageView);
        ((TextView) view.findViewById(R.id.manufacturepartnameofpopup)).setText(p.brandName+" "+p.manufacturerPartNumber);

        ((TextView) view.findViewById(R.id.manufacturepartnameofpopup)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tvDescr)).setText("ARGPN:"+p.partNumber);
            // An empty MPN hides its text view; the else branch is needed because a recycled row
            // may still show the previous product's MPN.
            if(!p.manufacturerPartNumber.equalsIgnoreCase("")) {
                ((TextView) view.findViewById(R.id.manufacturepartnumberofpopup)).setText("MPN:" + p.manufacturerPartNumber);
                ((TextView) view.findViewById(R.id.manufacturepartnumberofpopup)).setVisibility(View.VISIBLE);
            }else{
                ((TextView) view.findViewById(R.id.manufacturepartnumberofpopup)).setVisibility(View.GONE);
            }
            ((TextView) view.findViewById(R.id.minimuorderofpopup)).setText("Min Qty: "+p.minOrderQty);
            ((TextView) view.findViewById(R.id.orderintervalofpopup)).setText("Qty. Interval: "+p.orderinterval);

        // присваиваем чекбоксу обработчик
        CheckBox cbBox = (CheckBox) view.findViewById(R.id.cbBox);
        // The listener and the position tag are set before setChecked, so the listener that
        // setChecked fires uses this row's position and writes p.box back to this product rather
        // than to the row's previous one.
        cbBox.setOnCheckedChangeListener(myCheckChangList);
        // пишем позицию
        cbBox.setTag(position);
        // заполняем данными из товаров: в корзине или нет
        cbBox.setChecked(p.box);
        }catch (Exception ex){
            Log.e("ex in listadapter",ex.toString());
        }
        return view;
    }

    // товар по позиции
    Product getProduct(int position) {
        return ((Product) getItem(position));
    }

    // содержимое корзины
    ArrayList<Product> getBox() {
        // A new list is built on each call from the box flags, in list order; it is empty when
        // nothing is checked.
        ArrayList<Product> box = new ArrayList<Product>();
        for (Product p : objects) {
            // если в корзине
            if (p.box)
                box.add(p);
        }
        return box;
    }

    // обработчик для чекбоксов
    CompoundButton.OnCheckedChangeListener myCheckChangList = new CompoundButton.OnCheckedChangeListener() {
        // The tag holds the boxed row position set in getView; for example, ticking the box of row
        // 3 sets objects.get(3).box to true.
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // меняем данные товара (в корзине или нет)
            getProduct((Integer) buttonView.getTag()).box = isChecked;
        }
    };
}
