package com.ixleza.pdfdoc.generating.multimedia;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.PdfSoundStream;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.io.IOException;
import java.io.Serializable;

import javax.imageio.stream.ImageInputStream;

public class Sound implements Serializable, Validatable
{
    /** Required by {@link Serializable serialization} */
    private static final long serialVersionUID = 1L;

    private double samplingRate;
    private int channels;
    private int bitsPerSample;
    private SoundEncodingFormat encodingFormat;
    private transient ImageInputStream dataStream;

    /**
     * The constructor sets the samplingRate to 22050.0, channels to 1, bitsPerSample to 8, encodingFormat to
     * {@link SoundEncodingFormat#RAW} and dataStream to null;
     */
    public Sound()
    {
        setSamplingRate(22050.0d);
        setChannels(1);
        setBitsPerSample(8);
        setEncodingFormat(SoundEncodingFormat.RAW);
        setDataStream(null);
    }

    /**
     * Return the sampling rate of this sound.
     *
     * @return The sampling rate of this sound.
     */
    public final double getSamplingRate()
    {
        return samplingRate;
    }

    /**
     * Set the sampling rate of this sound.
     *
     * @param value The sampling rate of this sound.
     */
    public final void setSamplingRate(double value)
    {
        samplingRate = value;
    }

    /**
     * Return the number of channels in this sound.
     *
     * @return The number of channels in this sound
     */
    public final int getChannels()
    {
        return channels;
    }

    /**
     * Set the number of channels in this sound.
     *
     * @param value The number of channels in this sound
     */
    public final void setChannels(int value)
    {
        channels = value;
    }

    /**
     * Return the number of bits per sample.
     *
     * @return The number of bits per sample. This value is normally 8 or 16.
     */
    public final int getBitsPerSample()
    {
        return bitsPerSample;
    }

    /**
     * Set the number of bits per sample.
     *
     * @param value The number of bits per sample. This value is normally 8 or 16.
     */
    public final void setBitsPerSample(int value)
    {
        bitsPerSample = value;
    }

    /**
     * Return the encoding format for the sample data.
     *
     * @return The sample data encoding format
     */
    public final SoundEncodingFormat getEncodingFormat()
    {
        return encodingFormat;
    }

    /**
     * Set the encoding format for the sample data.
     *
     * @param value The sample data encoding format
     */
    public final void setEncodingFormat(SoundEncodingFormat value)
    {
        encodingFormat = value;
    }

    /**
     * Return the sound data stream.
     *
     * @return The sound data stream; may be null;
     */
    public final ImageInputStream getDataStream()
    {
        return dataStream;
    }

    /**
     * Set the sound data stream.
     *
     * @param dataStream The sound data stream; may be null;
     */
    public final void setDataStream(ImageInputStream dataStream)
    {
        this.dataStream = dataStream;
    }

    /**
     * Convert an {@link PdfSoundStream} object to an {@link Sound} object with the same
     * parameters.
     *
     * @param mlStream The low level pdf sound stream to convert.
     *
     * @return The user-level sound equivalent.
     */
    @AtalaInternal
    public static Sound fromMLPdfSoundStream(PdfSoundStream mlStream)
    {
        Sound userSoundStream = new Sound();

        userSoundStream.setSamplingRate(mlStream.getR());
        userSoundStream.setChannels(mlStream.getC());
        userSoundStream.setBitsPerSample(mlStream.getB());
        userSoundStream.setEncodingFormat(SoundEncodingFormat.fromMLSoundEncodingFormat(mlStream.getE()));
        ImageInputStream ml = mlStream.buildDecodableStream().toImageInputStream();
        userSoundStream.setDataStream(ml);

        return userSoundStream;
    }

    /**
     * Creates a new {@link PdfSoundStream}, the low-level stream, filled with
     * the parameters of this sound.
     *
     * @return The low level pdf sound stream
     */
    @AtalaInternal
    public PdfSoundStream toMLPdfSoundStream()
    {
        PdfSoundStream ml = new PdfSoundStream();
        toMLPdfSoundStream(this, ml);

        return ml;
    }

    @AtalaInternal
    public static void toMLPdfSoundStream(Sound sound, PdfSoundStream target)
    {
        target.setR(sound.getSamplingRate());
        target.setC(sound.getChannels());
        target.setB(sound.getBitsPerSample());
        target.setE(sound.getEncodingFormat().toMLSoundEncodingFormat());
        target.setStream(sound.getDataStream());
    }

    // Validation
    public RepairContext makeRepairContext(Object context)
    {
        return new RepairContext();
    }

    private static final String[] strings;
    static
    {
        // Entries are stored XOR-masked with a rolling five-value key.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
        int[] key = { 93, 54, 33, 61, 17 };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                chars[j] = (char) (chars[j] ^ key[j % 5]);
            }
            strings[i] = new String(chars).intern();
        }
    }

    /**
     * Checks the sampling rate, channels, bits per sample and data stream of
     * this sound, adding a problem for each one that is invalid.
     * @param problems the problem list to which any discovered issues should
     * be added.
     * @param context the repair context passed to each problem.
     */
    @Override
    public void validate(ProblemList problems, RepairContext context)
    {
        validateSamplingRate(problems, context);
        validateChannels(problems, context);
        validateBitsPerSample(problems, context);
        validateDataStream(problems, context);
    }

    /**
     * Tests to see if a data stream has at least one byte of data to rule
     * out zero length streams.
     * @param problems the problem list to which any discovered issues should
     * be added.
     */
    private void validateDataStream(ProblemList problems, RepairContext context)
    {
        boolean hasData = false;

        ImageInputStream stream = getDataStream();
        if (stream != null)
            hasData = hasData(stream);
        if (!hasData)
        {
            problems.add(
                    new SoundProblem(this,
                            strings[0],
                            strings[10],
                            PdfRepairConsequences.serious(strings[2]),
                            context,
                            new DataStreamFix(this))
                    );
        }
    }

    /**
     * Returns true if the stream contains at least one byte of data
     * @param dataStream any input stream that can be read.
     * @return if the stream contains at least one byte of data
     */
    private static boolean hasData(ImageInputStream dataStream)
    {
        boolean retVal = false;
        try
        {
            retVal = dataStream.length() > 0;
            if (dataStream.length() == -1)
            {
                // unknown length: look for a first byte
                dataStream.mark();
                retVal = dataStream.read() != -1;
                dataStream.reset();
            }
        }
        catch (IOException ex)
        {
            retVal = false;
        }
        return retVal;
    }

    /**
     * Every sound must have a channel.
     * @param problems the problem list to which any discovered issues should
     * be added.
     */
    private void validateChannels(ProblemList problems, RepairContext context)
    {
        if (getChannels() <= 0)
        {
            problems.add(
                    new SoundProblem(this,
                            strings[11],
                            strings[8],
                            PdfRepairConsequences.serious(strings[4]),
                            context,
                            new ChannelsFix(this)));
        }
    }

    /**
     * Every sound must have a positive sampling rate.
     * @param problems the problem list to which any discovered issues should
     * be added.
     */
    private void validateSamplingRate(ProblemList problems, RepairContext context)
    {
        if (getSamplingRate() <= 0)
        {
            problems.add(
                    new SoundProblem(this,
                            strings[3],
                            strings[5],
                            PdfRepairConsequences.serious(strings[6]),
                            context,
                            new SamplingRateFix(this)));
        }
    }

    /**
     * Every sound must have bits per sample
     * @param problems the problem list to which any discovered issues should
     * be added.
     */
    private void validateBitsPerSample(ProblemList problems, RepairContext context)
    {
        if (getBitsPerSample() <= 0)
        {
            problems
                    .add(
                            new SoundProblem(this,
                                    strings[1],
                                    strings[9],
                                    PdfRepairConsequences.serious(strings[7]),
                                    context,
                                    new BitsPerSampleFix(this)));
        }
    }

    public static Sound fromWavReader(WavReader r)
    {
        if (r.getCompression() == WavCompression.PCM
            || r.getCompression() == WavCompression.MULAW
            || r.getCompression() == WavCompression.ALAW)
        {
            if (r.getChannels() == 1 || r.getChannels() == 2)
            {
                if (r.getBitsPerSample() == 8
                    || r.getBitsPerSample() == 16)
                {
                    if (r.getSamplingRate() == 8000
                        || r.getSamplingRate() == 11025
                        || r.getSamplingRate() == 22050)
                    {
                        ImageInputStream data = r.getDataStream();
                        if (data == null)
                            return null;

                        Sound sound = new Sound();
                        sound.setDataStream(data);
                        sound.setBitsPerSample(r.getBitsPerSample());
                        sound.setChannels(r.getChannels());
                        sound.setEncodingFormat(toEncodingFormat(r.getCompression()));
                        sound.setSamplingRate(r.getSamplingRate());
                        return sound;
                    }
                }
            }
        }
        return null;
    }

    private static SoundEncodingFormat toEncodingFormat(WavCompression c)
    {
        switch (c)
        {
            case ALAW:
                return SoundEncodingFormat.ALAW;
            case MULAW:
                return SoundEncodingFormat.MULAW;
            case PCM:
                return SoundEncodingFormat.RAW;

            default:
                throw new IllegalArgumentException(strings[12]);
        }
    }
}
