/*
 * Receives each frame of text blocks from the vision detector, draws one graphic per block on the
 * overlay, and scans the joined text for URLs, email addresses and phone numbers. Each extractor
 * returns what it found in the current frame and also merges it into a per-kind list kept across
 * frames, so the longest reading seen at each position survives while OCR output varies from frame
 * to frame. The merged lists live in package-visible fields and are printed to standard output.
 */
package com.torviro.contactlibrary.ocr.processor;

import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.i18n.phonenumbers.PhoneNumberMatch;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.torviro.contactlibrary.ocr.Util;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;

public class OcrDetectorProcessor implements Detector.Processor<TextBlock> {

    /**
     * Per-kind history merged across frames; slot i holds the longest string seen at index i of
     * some frame's match list, so the order of matches within a frame matters.
     */
    ArrayList<String> previousEmail = new ArrayList<>(), previousNames = new ArrayList<>(), previousUrls = new ArrayList<>(), previousPhones = new ArrayList<>(), previousAddress = new ArrayList<>();

    /**
     * Match objects kept index-aligned with previousPhones; getPhoneNumbers always changes both
     * lists together.
     */
    ArrayList<PhoneNumberMatch> previous_actual_phones = new ArrayList<>();

    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    private GraphicOverlay<OcrGraphic> mGraphicOverlay;

    /**
     * The view passed in must be a GraphicOverlay, or this cast throws ClassCastException; its
     * graphic type is unchecked.
     */
    public OcrDetectorProcessor(View mGraphicOverlay) {
        this.mGraphicOverlay = (GraphicOverlay<OcrGraphic>) mGraphicOverlay;
    }

    @Override
    public void receiveDetections(Detector.Detections<TextBlock> detections) {
        // Clearing first means the overlay shows only the blocks of the latest frame.
        mGraphicOverlay.clear();
        SparseArray<TextBlock> items = detections.getDetectedItems();
        StringBuilder stringBuilder = new StringBuilder();
        ArrayList<PhoneNumberMatch> phones = new ArrayList<>();
        for (int i = 0; i < items.size(); ++i) {
            TextBlock item = items.valueAt(i);
            // Blocks are joined in SparseArray index order with a newline after each, so the
            // patterns see one multi-line string per frame.
            stringBuilder.append(item.getValue());
            stringBuilder.append("\n");
            OcrGraphic graphic = new OcrGraphic(mGraphicOverlay, item);
            mGraphicOverlay.add(graphic);
            // Runs inside the loop, so the URL merge sees the text accumulated so far: for three
            // blocks it scans block 1, then 1+2, then 1+2+3.
            getUrlInString(stringBuilder.toString());
        }

        ArrayList<String> emails = getEmailAddressesInString(stringBuilder.toString());

        ArrayList<String> phoneNumbers = getPhoneNumbers(stringBuilder.toString());
    }

    /**
     * Collects every email-pattern match in order, then merges them into previousEmail and returns
     * only this frame's matches.
     */
    public ArrayList<String> getEmailAddressesInString(String input) {
        ArrayList<String> emails = new ArrayList<>();
        Matcher matcher = Util.emailpattern.matcher(input);
        while (matcher.find()) {
            emails.add(matcher.group());
        }

        if (previousEmail.isEmpty() && !emails.isEmpty()) {
            previousEmail.addAll(emails);
        } else {
            int size = emails.size();
            for (int i = 0; i < size; ++i) {
                if (previousEmail.size() > i) {
                    if (previousEmail.get(i).length() < emails.get(i).length()) {
                        // Removing then inserting at i replaces the value in place without
                        // shifting later slots.
                        previousEmail.remove(i);
                        previousEmail.add(i, emails.get(i));
                    }
                } else {
                    previousEmail.add(emails.get(i));
                }
            }
        }

        System.out.println("email == " + previousEmail);
        return emails;
    }

    /**
     * Any address-pattern text is stripped from each name-pattern match; a match left empty is
     * dropped.
     */
    public ArrayList<String> getNameInString(String input) {
        ArrayList<String> names = new ArrayList<>();
        Matcher matcher = Util.namepattern.matcher(input);
        while (matcher.find()) {
            Matcher matchAddr = Util.addrpattern.matcher(matcher.group(0));
            String str = matchAddr.replaceAll("");
            if (!str.isEmpty())
                names.add(str);
        }
        return names;
    }

    /**
     * Merges already-extracted names into previousNames with the same longest-per-slot rule,
     * prints the name-pattern matches found on each line of the first stored name, and returns the
     * input list unchanged.
     */
    public ArrayList<String> getNameInString(ArrayList<String> input) {
        if (previousNames.isEmpty() && !input.isEmpty()) {
            previousNames.addAll(input);
        } else {
            int size = input.size();
            for (int i = 0; i < size; ++i) {
                if (previousNames.size() > i) {
                    if (previousNames.get(i).length() < input.get(i).length()) {
                        previousNames.remove(i);
                        previousNames.add(i, input.get(i));
                    }
                } else {
                    previousNames.add(input.get(i));
                }
            }
        }

        if (!previousNames.isEmpty()) {
            System.out.println("names size == " + previousNames.get(0).split("\n").length);
            for (String input1 : previousNames.get(0).split("\n")) {
                Matcher matcher = Util.namepattern.matcher(input1);
                while (matcher.find()) {
                    System.out.print("names == " + matcher.group(0) + " , ");
                }
            }
        }
        return input;
    }

    /**
     * Same find-then-merge scheme as the email extractor, applied to URL-pattern matches and
     * previousUrls.
     */
    public ArrayList<String> getUrlInString(String input) {
        ArrayList<String> urls = new ArrayList<>();
        Matcher matcher = Util.urlpattern.matcher(input);
        while (matcher.find()) {
            urls.add(matcher.group());
        }


        if (previousUrls.isEmpty() && !urls.isEmpty()) {
            previousUrls.addAll(urls);
        } else {
            int size = urls.size();
            for (int i = 0; i < size; ++i) {
                if (previousUrls.size() > i) {
                    if (previousUrls.get(i).length() < urls.get(i).length()) {
                        previousUrls.remove(i);
                        previousUrls.add(i, urls.get(i));
                    }
                } else {
                    previousUrls.add(urls.get(i));
                }
            }
        }

        System.out.println("urls == " + previousUrls);

        return urls;
    }

    public ArrayList<String> getPhoneNumbers(String content) {
        // Numbers without an international prefix are read as belonging to the region of the
        // device's default locale.
        Iterable<PhoneNumberMatch> iterable = phoneUtil.findNumbers(content, Locale.getDefault().getCountry());
        ArrayList<String> phoneNumbers = new ArrayList<>();
        ArrayList<PhoneNumberMatch> test_phones = new ArrayList<>();
        for (PhoneNumberMatch match : iterable) {
            phoneNumbers.add(match.number().toString());
            test_phones.add(match);
        }

        // Unlike the other merges, an equal-length reading also replaces the stored one, so the
        // newest match object wins ties; the string and match lists change together to stay
        // aligned.
        if (previousPhones.isEmpty() && !phoneNumbers.isEmpty()) {
            previousPhones.addAll(phoneNumbers);
            previous_actual_phones.addAll(test_phones);
        } else {
            int size = phoneNumbers.size();
            for (int i = 0; i < size; ++i) {
                if (previousPhones.size() > i) {
                    if (previousPhones.get(i).length() <= phoneNumbers.get(i).length()) {
                        previousPhones.remove(i);
                        previous_actual_phones.remove(i);
                        previousPhones.add(i, phoneNumbers.get(i));
                        previous_actual_phones.add(i, test_phones.get(i));
                    }
                } else {
                    previousPhones.add(phoneNumbers.get(i));
                    previous_actual_phones.add(test_phones.get(i));
                }
            }
        }

        System.out.println("phones == " + previous_actual_phones);

        return phoneNumbers;
    }

    /**
     * Collects address-pattern matches and merges them into previousAddress with the
     * longest-per-slot rule.
     */
    public ArrayList<String> getAddressInString(String input) {
        ArrayList<String> address = new ArrayList<>();
        Matcher matchText = Util.addrpattern.matcher(input);
        while (matchText.find()) {
            address.add(matchText.group());
        }

        if (previousAddress.isEmpty() && !address.isEmpty()) {
            previousAddress.addAll(address);
        } else {
            int size = address.size();
            for (int i = 0; i < size; ++i) {
                if (previousAddress.size() > i) {
                    if (previousAddress.get(i).length() < address.get(i).length()) {
                        previousAddress.remove(i);
                        previousAddress.add(i, address.get(i));
                    }
                } else {
                    previousAddress.add(address.get(i));
                }
            }
        }

        System.out.println("address == " + previousAddress);
        return address;
    }

    @Override
    public void release() {
        // Empties the overlay of the text graphics that receiveDetections added.
        mGraphicOverlay.clear();
    }
}
